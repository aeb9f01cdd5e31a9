/*
 * Shows the signed-in employee's mass-message groups in a searchable list, newest first. The list
 * is requested in onCreate with the empid and orgCode from the launching intent, and the result
 * reaches the UI through a Handler whose message codes switch between the list view and an
 * empty-state view. Search text filters a kept full copy of the groups into the list the adapter
 * reads. A tap opens the group's detail and a long press confirms and sends a delete request,
 * after which the list is fetched again. onResume also re-fetches when preference flags show that
 * another screen changed the groups.
 */
package wy.com.ecpcontact.ui.mymass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.MassMsg;
import wy.com.ecpcontact.dialog.CallPhoneDialog;
import wy.com.ecpcontact.dialog.LoadingDialog;
import wy.com.ecpcontact.http.InterfaceBack;
import wy.com.ecpcontact.modle.ImpCreateMass;
import wy.com.ecpcontact.modle.ImpObtainMassList;
import wy.com.ecpcontact.tools.ActivityStack;
import wy.com.ecpcontact.tools.InputManager;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.tools.ToastUtils;
import wy.com.ecpcontact.ui.chosecst.ChoseCstActivity;
import wy.com.ecpcontact.ui.massdetail.MassDetailActivity;

public class MyMassActivity extends Activity {

    private Activity ac;
    ImageView mImgLeft;
    RelativeLayout mRlLeft;
    TextView mTvTitle;
    ImageView mImgRight;
    RelativeLayout mRlRight;
    ListView mMassListview;
    LinearLayout mLiHasmass;
    TextView mMassName;
    RelativeLayout mRlNomass;
    LinearLayout mRlSearchimg;
    EditText mEtSearch;
    RelativeLayout mRlCancle;
    RelativeLayout mRlSearch;
    RelativeLayout mSearch;
    /**
     * Shared loading dialog: it is shown before each list or delete request and dismissed by every
     * handled message code.
     */
    private Dialog dialog;
    private String empid;
    private String orgCode;
    private MyMassAdapter mAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place and never replaced,
     * so the adapter keeps seeing the current contents after notifyDataSetChanged.
     */
    private List<MassMsg> list;
    /**
     * Full, unfiltered copy of the last fetched groups, which every search filters from, so
     * clearing the search restores all entries without a new request.
     */
    private List<MassMsg> alllist = new ArrayList<>();
    /**
     * Scratch list reused by each search pass to gather matches before they are copied into list.
     */
    private List<MassMsg> choselist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass);
        ac = MyMassActivity.this;
        initView();
        ActivityStack.create().addActivity(ac);
        mTvTitle.setText("我的群发");
        mImgRight.setBackgroundResource(R.mipmap.title_add);
        dialog = LoadingDialog.loadingDialog(this,1);
        Intent intent = getIntent();
        empid = intent.getStringExtra("empid");
        orgCode = intent.getStringExtra("orgCode");
        list = new ArrayList<>();
        mAdapter = new MyMassAdapter(ac,list);
        mMassListview.setAdapter(mAdapter);

        // The dialog is shown before the request so it stays up until the handler receives any of
        // its result codes.
        dialog.show();
        //请求数据
        new ImpObtainMassList().obtainCstList(this, empid, orgCode, handle);

        //搜索
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text means the search was cleared (the cancel button also sets the text to
                // ""), so the whole kept copy is restored and sorted newest first again.
                if (s.toString().equals("")) {
                    list.clear();
                    list.addAll(alllist);
                    MyMassComparatpor myMassComparatpor = new MyMassComparatpor("1");
                    Collections.sort(list,myMassComparatpor);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A group is added once for a pinyin match and again for a name match, so one
                    // typed string can add the same object twice.
                    choselist.clear();
                    for (int i = 0; i < alllist.size(); i++) {
                        if (alllist.get(i).pingyin.contains(s.toString())) {
                            choselist.add(alllist.get(i));
                        }
                        if (alllist.get(i).Cst_MGrp_Nm.contains(s.toString())) {
                            choselist.add(alllist.get(i));
                        }
                    }
                    //去重
                    Set set = new HashSet(choselist);
                    choselist.clear();
                    choselist.addAll(set);
                    list.clear();
                    list.addAll(choselist);
                    MyMassComparatpor myMassComparatpor = new MyMassComparatpor("1");
                    Collections.sort(list,myMassComparatpor);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });


        //监听事件
        mMassListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from the adapter view at the tapped position, so it is the
                // filtered and sorted entry the user sees, not an index into alllist.
                MassMsg item = (MassMsg) adapterView.getItemAtPosition(i);
                Intent intent  =new Intent(ac, MassDetailActivity.class);
                intent.putExtra("id",item.Cst_MGrp_ID);
                intent.putExtra("name",item.Cst_MGrp_Nm);
                startActivity(intent);
            }
        });

        mMassListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final MassMsg item = (MassMsg) adapterView.getItemAtPosition(i);
                // The delete only runs from the dialog's success callback; the dialog's response
                // is sent as text with operation "3" and the group id, and the handler's reload
                // then refreshes the list.
                CallPhoneDialog.massNameDialog(MyMassActivity.this, "确定删除该群发组吗？", 1, new InterfaceBack() {
                    @Override
                    public void onResponse(Object response) {
                        dialog.show();
                        // These locals shadow the fields and are read from the "ecpcst"
                        // preferences rather than from the intent, with an empty string when the
                        // key is missing.
                        String empid = PreferenceHelper.readString(ac,"ecpcst","empid","");
                        String orgCode = PreferenceHelper.readString(ac,"ecpcst","orgCode","");
                        new ImpCreateMass().createMass(MyMassActivity.this,empid,orgCode,"3",response.toString(),item.Cst_MGrp_ID,handle);
                    }

                    @Override
                    public void onErrorResponse(Object msg) {

                    }
                });
                // Returning true consumes the long press, so the item-click listener does not also
                // open the detail screen.
                return true;
            }
        });

    }

    private void initView() {
        mImgLeft = (ImageView) findViewById(R.id.img_left);
        mRlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mImgRight = (ImageView) findViewById(R.id.img_right);
        mRlRight = (RelativeLayout) findViewById(R.id.rl_right);
        mMassListview = (ListView) findViewById(R.id.mass_listview);
        mLiHasmass = (LinearLayout) findViewById(R.id.li_hasmass);
        mMassName = (TextView) findViewById(R.id.mass_name);
        mRlNomass = (RelativeLayout) findViewById(R.id.rl_nomass);
        mRlSearchimg = (LinearLayout) findViewById(R.id.rl_searchimg);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mRlCancle = (RelativeLayout) findViewById(R.id.rl_cancle);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mSearch = (RelativeLayout) findViewById(R.id.search);

        mRlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes through ActivityStack so the activity is also taken off the stack where
                // onCreate registered it.
                ActivityStack.create().finishActivity(ac);
            }
        });

        mRlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ac,ChoseCstActivity.class);
                intent.putExtra("from","mymass");
                // An empty massid, together with from "mymass", starts the customer picker for a
                // new group rather than for an existing one.
                intent.putExtra("massid","");
                startActivity(intent);
                overridePendingTransition(R.anim.enteralpha,0);
            }
        });

        mRlSearchimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRlSearch.setVisibility(View.VISIBLE);
                mRlSearchimg.setVisibility(View.GONE);
                // The field is made focusable before requestFocus so the focus request can succeed
                // and the soft keyboard has a target.
                mEtSearch.setFocusable(true);
                mEtSearch.setFocusableInTouchMode(true);
                mEtSearch.requestFocus();
                InputManager.getInstances(ac).showSoftInput();
            }
        });
        mRlCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRlSearch.setVisibility(View.GONE);
                mEtSearch.setText("");
                mRlSearchimg.setVisibility(View.VISIBLE);
                InputManager.getInstances(ac).hideSoftInput(mEtSearch);
            }
        });
    }

    private MyHandler handle = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected by the garbage collector
            // are ignored, because the weak reference then returns null.
            Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Code 999 comes after a finished delete; it only re-requests the list, and
                    // that request's own result code then updates the views.
                    case 999 :
                        dialog.dismiss();
                        new ImpObtainMassList().obtainCstList(MyMassActivity.this, empid, orgCode, handle);
                        break;
                    // Codes 0 and 222 both switch to the empty-state view and toast the text
                    // carried in msg.obj.
                    case 0 :
                        dialog.dismiss();
                        mLiHasmass.setVisibility(View.GONE);
                        mRlNomass.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(ac,msg.obj.toString());
                        break;
                    case 111 :
                        dialog.dismiss();
                        mLiHasmass.setVisibility(View.VISIBLE);
                        mRlNomass.setVisibility(View.GONE);
                        // The local list shadows the field, so the field is reached as
                        // MyMassActivity.this.list; both lists are refilled, then only the
                        // displayed one is sorted, leaving alllist in server order.
                        List<MassMsg> list = (List<MassMsg>) msg.obj;
                        MyMassActivity.this.list.clear();
                        alllist.clear();
                        MyMassActivity.this.list.addAll(list);
                        alllist.addAll(list);
                        MyMassComparatpor myMassComparatpor = new MyMassComparatpor("1");
                        Collections.sort(MyMassActivity.this.list,myMassComparatpor);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 222 :
                        dialog.dismiss();
                        mLiHasmass.setVisibility(View.GONE);
                        mRlNomass.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(ac,msg.obj.toString());
                        break;
                    // Code 555 only reports the message and leaves the current list and views
                    // unchanged.
                    case 555 :
                        dialog.dismiss();
                        ToastUtils.showToast(ac,msg.obj.toString());
                        break;
                }
            }
        }
    };

    /**
     * Base handler that holds only a weak reference to the activity; its own handleMessage does
     * nothing, and the real dispatch is the anonymous subclass above.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens set the "add" or "massname" flags; when either is true, both are reset
        // before the reload so the next resume does not fetch again.
        boolean b = PreferenceHelper.readBoolean(ac,"ecpcst","massname",false);
        if (PreferenceHelper.readBoolean(ac,"ecpcst","add",false) || b) {
            dialog.show();
            PreferenceHelper.write(ac,"ecpcst","add",false);
            PreferenceHelper.write(ac,"ecpcst","massname",false);
            new ImpObtainMassList().obtainCstList(this, empid, orgCode, handle);
        }
    }
}
