/*
 * Shows one group-send list, identified by the "id" extra, with its member count and its message
 * history, and lets the user rename it, delete it, open the member list or send a message to it.
 * Each server request passes `handle` as its callback, and `handle` switches on `msg.what` to
 * update the views, `cstlist`, `notNum` and `list`. Message history comes from the local database
 * first, and the network is asked only when the database has none. Sending builds the recipient
 * list from `cstlist` in one `HTask`. A follow-up task then stores the message locally, appends it
 * to `list` and reports it to the server. `initView` must run before any request, because the
 * handler cases write straight into the views it looks up.
 */
package wy.com.ecpcontact.ui.massdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.of.HOFApplication;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.thread.HTask;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.bean.MassDetail;
import wy.com.ecpcontact.db.DBAdapter;
import wy.com.ecpcontact.dialog.CallPhoneDialog;
import wy.com.ecpcontact.dialog.ChangeMassNameDialog;
import wy.com.ecpcontact.dialog.LoadingDialog;
import wy.com.ecpcontact.dialog.MassMsgDialog;
import wy.com.ecpcontact.http.InterfaceBack;
import wy.com.ecpcontact.modle.ImpCreateMass;
import wy.com.ecpcontact.modle.ImpMassMsg;
import wy.com.ecpcontact.modle.ImpObtainMassCustList;
import wy.com.ecpcontact.tools.DateUtils;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.NullUtils;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.tools.ToastUtils;
import wy.com.ecpcontact.ui.BaseActivity;
import wy.com.ecpcontact.ui.mass.masscstlist.MassCstListActivity;

/**
 * 群发详情
 */
public class MassDetailActivity extends BaseActivity {
    RelativeLayout mRlLeft;
    TextView mTvTitle;
    ImageView mImgNext;
    TextView mTvMassname;
    RelativeLayout mRlMassname;
    ImageView mImgNext1;
    TextView mTvMassnum;
    RelativeLayout mRlMasspeople;
    ListView mListview;
    LinearLayout mLiDelete;
    LinearLayout mLiFasong;
    /**
     * Group id taken from the "id" extra and passed to every server call, to the database lookup
     * and to the member screen.
     */
    private String id_2;
    private String name;
    /**
     * Single loading dialog reused by every request; it is shown before a request and dismissed in
     * the handler cases 111, 0/222, 555, 999 and 777.
     */
    private Dialog dialog;
    private DBAdapter dbAdapter;
    /**
     * Message history backing the adapter; the adapter holds this same list, so adding to it and
     * calling notifyDataSetChanged is enough to refresh the rows.
     */
    private List<MassDetail> list;
    private String empid, orgCode;
    private MassDitailAdapter adapter;
    RelativeLayout rl_jilv;
    TextView mTvMassnot;
    TextView mTvMassnotnum;
    RelativeLayout rl_nomsg;
    private Activity ac;

    /**
     * Holds the activity weakly; the `handle` subclass checks `get()` for null before it touches
     * any view.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massdetail);
        ac = this;
        initView();
        mTvTitle.setText("群发详情");
        Intent intent = getIntent();
        id_2 = intent.getStringExtra("id");
        name = intent.getStringExtra("name");

        dialog = LoadingDialog.loadingDialog(MassDetailActivity.this, 1);
        // Both ids default to "" when the "ecpcst" preferences do not hold them yet.
        empid = PreferenceHelper.readString(ac, "ecpcst", "empid", "");
        orgCode = PreferenceHelper.readString(ac, "ecpcst", "orgCode", "");
        mTvMassname.setText(name);
        dbAdapter = DBAdapter.getInstance(ac);
        dialog.show();
        // Member query; its result arrives in `handle` as what 111 (list in obj), 0 or 222 (empty
        // or failed), or 555 (message text in obj).
        new ImpObtainMassCustList().obtainMassCstList(this, empid, orgCode, id_2, handle);
        // Runs after the member request is started; it creates `list` and `adapter`, which cases
        // 1111 and the send path need.
        obtainMassMsg();
    }

    /**
     * Field initializer, so `handle` exists before onCreate hands it to the first request.
     */
    private MyHandler handle = new MyHandler(MassDetailActivity.this) {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if ((Activity) mActivityReference.get() != null) {
                switch (msg.what) {
                    case 111://群发对象查询成功
                        cstlist.clear();
                        cstlist.addAll((List<ContactMsg>) msg.obj);
                        dialog.dismiss();
                        mTvMassnum.setText(cstlist.size() + "人");
                        // Counts the members whose MPB_Sign_Ind is "0", or empty after
                        // NullUtils.noNullHandle. For example, signs "1","0","","1" give "4人" and
                        // a notNum of 2, shown with the notice text.
                        notNum = 0;
                        for (int i = 0; i < cstlist.size(); i++) {
                            if (NullUtils.noNullHandle(cstlist.get(i).MPB_Sign_Ind).toString().equals("0") ||
                                    NullUtils.noNullHandle(cstlist.get(i).MPB_Sign_Ind).toString().equals("")) {
                                notNum++;
                            }
                        }
                        if (notNum == 0) {
                            mTvMassnot.setText("");
                            mTvMassnotnum.setText("");
                        } else {
                            mTvMassnotnum.setText(notNum + "");
                            mTvMassnot.setText("人未开通手机银行，暂无法接收群发消息");
                        }
                        // Gives the send button its inactive background when no member can
                        // receive; the send click handler repeats the same test and ignores the
                        // tap.
                        if (cstlist.size() == notNum||cstlist.size()==0){
                            mLiFasong.setBackgroundResource(R.drawable.shap_notfasong);
                        }
                        break;
                    case 0:
                    case 222://群发对象为空或查询失败
                        dialog.dismiss();
                        cstlist.clear();
                        mTvMassnum.setText("0人");
                        mTvMassnot.setText("");
                        mTvMassnotnum.setText("");
                        mLiFasong.setBackgroundResource(R.drawable.shap_notfasong);
                        break;
                    case 555://错误提示
                        dialog.dismiss();
                        ToastUtils.showToast(ac, msg.obj.toString());
                        break;
                    case 999://删除群发组成功
                        dialog.dismiss();
                        // finish() does not stop this case, so the "add" flag is still written to
                        // the preferences afterwards.
                        finish();
                        PreferenceHelper.write(ac, "ecpcst", "add", true);
                        break;
                    case 777://修改群发组名称成功
                        dialog.dismiss();
                        // `massname` was set in the rename callback before the request went out,
                        // so it already holds the new name.
                        mTvMassname.setText(massname);
                        PreferenceHelper.write(ac, "ecpcst", "massname", true);
                        break;
                    case 1111://查询成功
                        rl_nomsg.setVisibility(View.GONE);
                        List<MassDetail> temp = (List<MassDetail>) msg.obj;
                        // Appends without clearing; this result comes from the network query,
                        // which obtainMassMsg sends only when the local list was empty.
                        list.addAll(temp);
                        adapter.notifyDataSetChanged();
                        break;
                    case 2233://无历史消息
                        rl_nomsg.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };
    /**
     * Members shared by several parts: filled by case 111, cleared by 0/222, read by the send task
     * and passed to MassCstListActivity.
     */
    List<ContactMsg> cstlist = new ArrayList<>();
    private int notNum = 0;

    //初始化
    private void initView() {

        mRlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mImgNext = (ImageView) findViewById(R.id.img_next);
        mTvMassname = (TextView) findViewById(R.id.tv_massname);
        mRlMassname = (RelativeLayout) findViewById(R.id.rl_massname);
        mImgNext1 = (ImageView) findViewById(R.id.img_next1);
        mTvMassnum = (TextView) findViewById(R.id.tv_massnum);
        mRlMasspeople = (RelativeLayout) findViewById(R.id.rl_masspeople);
        mTvMassnot = (TextView) findViewById(R.id.tv_massnot);
        mTvMassnotnum = (TextView) findViewById(R.id.tv_massnotnum);
        mListview = (ListView) findViewById(R.id.listview);
        mLiDelete = (LinearLayout) findViewById(R.id.li_delete);
        mLiFasong = (LinearLayout) findViewById(R.id.li_fasong);
        rl_nomsg = (RelativeLayout) findViewById(R.id.rl_nomsg);
        rl_jilv = (RelativeLayout) findViewById(R.id.rl_jilv);
        //返回
        mRlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //修改群发组名称
        mRlMassname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, sends the entered name with "2" and the group id through the same
                // createMass call the delete action uses. Success comes back as what 777.
                ChangeMassNameDialog.changeMassNameDialog(MassDetailActivity.this, 1, new InterfaceBack() {
                    @Override
                    public void onResponse(Object response) {
                        dialog.show();
                        massname = response.toString();
                        new ImpCreateMass().createMass(MassDetailActivity.this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""),
                                PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""), "2", response.toString(), id_2, handle);
                    }

                    @Override
                    public void onErrorResponse(Object error) {

                    }
                });
            }
        });
        //进入群发列表界面
        mRlMasspeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ac, MassCstListActivity.class);
                // The cast holds because `cstlist` is always an ArrayList.
                intent.putExtra("masslist", (Serializable) cstlist);
                intent.putExtra("massid", id_2);
                startActivity(intent);
            }
        });
        //删除
        mLiDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CallPhoneDialog.massNameDialog(MassDetailActivity.this, "确定删除该群发组吗？", 1, new InterfaceBack() {
                    @Override
                    public void onResponse(Object response) {

                        dialog.show();
                        // Same call as rename, but with "3" and the currently displayed name;
                        // success comes back as what 999, which closes this screen.
                        new ImpCreateMass().createMass(MassDetailActivity.this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""),
                                PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""), "3", mTvMassname.getText().toString(), id_2, handle);
                    }

                    @Override
                    public void onErrorResponse(Object error) {

                    }
                });

            }
        });
        //发送消息
        mLiFasong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未开通或没数据 不发送 点击无响应
                if (cstlist.size() == notNum||cstlist.size()==0){
                    return;
                }

                MassMsgDialog.massMsgDialog(MassDetailActivity.this, 1, new InterfaceBack() {
                    @Override
                    public void onResponse(Object response) {
                        // For the first message, swap the empty-history view for the list before
                        // the new row is added.
                        if (list.size() == 0) {
                            rl_nomsg.setVisibility(View.GONE);
                            mListview.setVisibility(View.VISIBLE);
                        }


                        // The first task's return value from H_sendMsg is handed as `value` to the
                        // follow-up task. That task is marked setMainThread(true), so it can
                        // update views and the adapter.
                        new HTask() {

                            @Override
                            public Object doTask(Object value) {
                                JSONArray array = new JSONArray();

                                for (ContactMsg contactMsg : cstlist) {
                                    // Only members whose MPB_Sign_Ind is exactly "1" become
                                    // recipients, each as Cst_ID followed by "customer@ygqd-im";
                                    // the sender is empid followed by "mobile@ygqd-im".
                                    if ("1".equals(contactMsg.MPB_Sign_Ind)) {
                                        array.put(contactMsg.Cst_ID + "customer@ygqd-im");
                                    }
                                }
                                return HOFApplication.getInstance().H_sendMsg(response.toString(), empid + "mobile@ygqd-im", array);
                            }

                        }.addTaskAfter(new HTask() {
                            @Override
                            public Object doTask(Object value) {
                                // Unboxes the result of the send task; `true` means the send
                                // succeeded.
                                boolean flag = (boolean) value;
                                if (flag) {
                                    //群发成功给UI
                                    ToastUtils.showToast(ac, "群发消息成功，客户回复后可在会话中进行查看");
                                    List<MassDetail> massDetails = new ArrayList<>();
                                    MassDetail massDetail = new MassDetail();
                                    massDetail.Cst_MGrp_ID = id_2;
                                    massDetail.empId = PreferenceHelper.readString(ac, "ecpcst", "empid", "");
                                    massDetail.SMS_Cntnt = response.toString();
                                    massDetail.Crt_Tm = DateUtils.getCurrentDate();
                                    massDetails.add(massDetail);
                                    // Saving locally lets the next obtainMassMsg find this message
                                    // in the database without a network query; the server is then
                                    // told about it with "1".
                                    dbAdapter.insertMassMsg(massDetails);
                                    list.add(massDetail);
                                    adapter.notifyDataSetChanged();
                                    new ImpMassMsg().massMsg(ac, empid, orgCode, id_2, "1", response.toString(), handle);

                                } else {
                                    //提示群发失败
                                    ToastUtils.showToast(ac, "群发失败");
                                }

                                return null;
                            }
                        }.setMainThread(true)).exe();

                    }

                    @Override
                    public void onErrorResponse(Object error) {

                    }
                });

            }
        });
    }

    /**
     * 读取本地群发消息，本地没有时再联网查询，结果返回handle
     */
    private void obtainMassMsg() {
        // A fresh list is bound to a new adapter here; later updates go through this same
        // instance.
        list = new ArrayList<>();

        //本地数据库查找
        final List<MassDetail> temp = dbAdapter.getListMassMsg(PreferenceHelper.readString(ac, "ecpcst", "empid", ""), id_2);
        list.addAll(temp);
        adapter = new MassDitailAdapter(ac, list);
        mListview.setAdapter(adapter);

        LogUtils.d("xxlist", list.size() + "");
        if (list.size() > 0) {
            rl_nomsg.setVisibility(View.GONE);
        } else {
            rl_nomsg.setVisibility(View.VISIBLE);
        }
        //链接网络并查找数据，返回handler
        if (list.size() <= 0) {
            new ImpMassMsg().massMsg(this, empid, orgCode, id_2, "4", "", handle);
        }

    }

    /**
     * Pending new group name, kept so case 777 can show it once the server confirms.
     */
    private String massname = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Read-and-clear, so one set of the "massdetail" flag triggers exactly one member reload
        // when the screen returns.
        if (PreferenceHelper.readBoolean(ac, "ecpcst", "massdetail", false)) {
            PreferenceHelper.write(ac, "ecpcst", "massdetail", false);
            dialog.show();
            new ImpObtainMassCustList().obtainMassCstList(this, empid, orgCode, id_2, handle);
        }
    }
}
