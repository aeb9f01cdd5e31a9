/*
 * Shows a customer list for the employee id passed in. onCreate reads the launch extras, picks a
 * request code from primPid and asks ImpObtainCstList for page 1, handing it the handler that
 * receives the replies. Each 111 reply appends a page to persons and then either requests the next
 * page or, on the last one, sorts by pinyin, copies the result into loaded and applies the chosen
 * option. The sort popup changes chosetype and calls paixu, which rebuilds persons from loaded
 * with an AUM comparator or from the phone-banking lists read through dbAdapter. The adapter holds
 * the same persons list, so every change is made in place and announced through the header/footer
 * wrapper.
 */
package wy.com.ecpcontact.ui.mycst;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.bean.PlanTypeMsg;
import wy.com.ecpcontact.db.DBAdapter;
import wy.com.ecpcontact.dialog.LoadingDialog;
import wy.com.ecpcontact.modle.ImpObtainCstList;
import wy.com.ecpcontact.modle.ImpPageHandle;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.NoDoubleClickListener;
import wy.com.ecpcontact.tools.PinyinComparator;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.tools.ToastUtils;
import wy.com.ecpcontact.ui.mycst.search.SearchActivity;
import wy.com.ecpcontact.ui.personalmsg.PersonalMsgActivity;

public class MycstActivity extends Activity {
    ImageView mImgLeft;
    RelativeLayout mRlLeft;
    ImageView mImgRight;
    RelativeLayout mRlRight;
    RecyclerView mRecyclerview;
    RelativeLayout mRlHas;
    TextView mMassName;
    RelativeLayout mRlSearch;
    RelativeLayout mRlPaixu;
    TextView tv_paixu;
    RelativeLayout mRlNo;
    private Activity ac;
    private LinearLayoutManager linearmanger;
    private MycstAdapter adapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * This is the list the adapter displays and the same object passed to MycstAdapter. After
     * onCreate it is only cleared and refilled, never reassigned, or the adapter would keep
     * showing the old list.
     */
    private List<ContactMsg> persons;
    // The whole loaded list, which the AUM sorts start from after a phone-banking filter.
    private List<ContactMsg> loaded = new ArrayList<>();
    private String empid, orgCode, primPid, url;
    private Dialog dialog;
    private DBAdapter dbAdapter;
    private ImageView img_chose;
    private PopupWindow popupWindow;
    private List<PlanTypeMsg> paixulist;
    /**
     * The current sort or filter option. paixu matches it by name, and the handler reapplies it
     * after every complete load.
     */
    private PlanTypeMsg chosetype;
    private PaixuAdapter paixuadapter;
    /**
     * The request code chosen from primPid in onCreate. It is sent with every page request.
     */
    private String Retpcd;
    /**
     * pageSize is sent with every page request. pageIndex is 1-based and is reset to 1 before each
     * fresh load.
     */
    private int pageSize = 500, pageIndex = 1;

    //持有Activity弱引用的Handler
    static class MyHandler extends Handler {
        //使用弱引用
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        /**
         * The base version only reads the reference and takes no action; the subclass assigned to
         * handle does the work after calling it.
         */
        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
        }
    }

    /**
     * Receives the replies of every request made with handle, including those from ImpPageHandle.
     * Message codes other than 111, 222 and 333 fall through the switch and are ignored.
     */
    private MyHandler handle = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is an inner class of this screen, so the reference is never cleared; a
            // finishing screen drops the reply.
            if (mActivityReference.get() != null && !mActivityReference.get().isFinishing()) {
                switch (msg.what) {
                    case 111:
                        List<ContactMsg> list = (List<ContactMsg>) msg.obj;
                        // arg1 is compared with pageIndex as the last page number. With all = 3,
                        // the replies for pages 1 and 2 append and request the next page, and the
                        // reply for page 3 appends and loads.
                        int all = msg.arg1;
                        if (pageIndex < all) {
//                                小于all，获取下一页
                            persons.addAll(list);
                            pageIndex = pageIndex + 1;
                            // Follow-up pages are sent with different boolean flags from the first
                            // request. They reuse handle, so their replies come back here.
                            new ImpObtainCstList().obtainCstList(ac, true, false, empid, orgCode, Retpcd, pageSize, pageIndex, handle);
                        } else {
//                                不小于all，装载
                            dialog.dismiss();
                            mRlHas.setVisibility(View.VISIBLE);
                            mRlNo.setVisibility(View.GONE);
                            persons.addAll(list);
                            // Pinyin order is applied before the copy. Collections.sort is stable,
                            // so an AUM sort in paixu keeps customers with equal balances in
                            // pinyin order.
                            Collections.sort(persons, new PinyinComparator());
                            // This is a copy, so paixu can clear and refill persons without losing
                            // the full list.
                            loaded = new ArrayList<>(persons);
                            // Reapplies the option the user last chose, so a refresh keeps the
                            // current sort or filter.
                            paixu(chosetype);
                        }
                        break;
                    case 222:
//                            客户列表为空
                        dialog.dismiss();
                        mRlHas.setVisibility(View.GONE);
                        mRlNo.setVisibility(View.VISIBLE);
                        break;
                    case 333:
//                            客户列表获取失败
                        dialog.dismiss();
                        // Redraws whatever persons holds at this point. That is the pages already
                        // appended during a paged load, or nothing if a refresh had cleared it.
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                        ToastUtils.showToast(ac, "刷新客户列表失败，请检查网络状况后再重新刷新！");
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycst);
        ac = this;
        initView();
        obtainPaixu();
        dbAdapter = DBAdapter.getInstance(ac);
        // The loading dialog must exist before any request goes out, since every handler branch
        // dismisses it.
        dialog = LoadingDialog.loadingDialog(this, 1);
        empid = getIntent().getStringExtra("empid");
        orgCode = getIntent().getStringExtra("orgCode");
        primPid = getIntent().getStringExtra("primPid");
        url = getIntent().getStringExtra("url");
        // 根据primPid确定请求客户列表所用的Retpcd
        switch (primPid) {
            // primPid must be present, because switching on a null String throws
            // NullPointerException.
            case "G00000000004":
                Retpcd = "0970012";
                break;
            case "G00000000005":
                Retpcd = "0970013";
                break;
            case "G00000001661":
                Retpcd = "0970009";
                break;
            // Any unrecognised primPid uses the same code as the first case.
            default:
                Retpcd = "0970012";
                break;
        }
        // The four launch extras are written to the "ecpcst" preferences group before the list
        // loads.
        PreferenceHelper.write(ac, "ecpcst", "empid", empid);
        PreferenceHelper.write(ac, "ecpcst", "orgCode", orgCode);
        PreferenceHelper.write(ac, "ecpcst", "primPid", primPid);
        PreferenceHelper.write(ac, "ecpcst", "url", url);
        linearmanger = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // persons is created before the adapter so that MycstAdapter holds this exact list.
        persons = new ArrayList<>();
        pageIndex = 1;
        mRecyclerview.setLayoutManager(linearmanger);
        adapter = new MycstAdapter(ac, persons);
        // All change notifications go to the wrapper rather than to the adapter, since the wrapper
        // is what the RecyclerView is bound to.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        mRecyclerview.setAdapter(mHeaderAndFooterWrapper);
        // The dialog stays up until the handler receives the last page, an empty list or a
        // failure.
        dialog.show();
        new ImpObtainCstList().obtainCstList(this, false, false, empid, orgCode, Retpcd, pageSize, pageIndex, handle);
        // Shares handle with the list request, so its replies only act if they carry one of the
        // handler's three codes.
        new ImpPageHandle().pageHandle(this, empid, orgCode, "1", "我的客户列表", "", handle);
        adapter.setOnItemClickListener(new MycstAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.d("xxlist", position + "");
                // position indexes persons directly. The adapter binds from the same list, and no
                // headers or footers are added to the wrapper here.
                ContactMsg person = persons.get(position);
                Intent intent = new Intent(ac, PersonalMsgActivity.class);
                intent.putExtra("cstId", person.Cst_ID);
                intent.putExtra("cstNm", person.Idv_Lgl_Nm);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the four options shown in the sort popup. paixu switches on these exact names rather
     * than on the ids, so each name here must match its case label there. The first option is
     * marked chosen and becomes the default chosetype.
     */
    private void obtainPaixu() {
        paixulist = new ArrayList<>();
        PlanTypeMsg msg = new PlanTypeMsg();
        msg.name = "aum从高到低";
        msg.id = "12";
        msg.ischose = true;
        paixulist.add(msg);

        PlanTypeMsg msg2 = new PlanTypeMsg();
        msg2.name = "aum从低到高";
        msg2.id = "05";
        paixulist.add(msg2);

        PlanTypeMsg msg4 = new PlanTypeMsg();
        msg4.name = "已开通手机银行";
        msg4.id = "13";
        paixulist.add(msg4);

        PlanTypeMsg msg3 = new PlanTypeMsg();
        msg3.name = "未开通手机银行";
        msg3.id = "99";
        paixulist.add(msg3);

        chosetype = paixulist.get(0);
    }

    private void initView() {
        mImgLeft = (ImageView) findViewById(R.id.img_left);
        mRlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        mImgRight = (ImageView) findViewById(R.id.img_right);
        mRlRight = (RelativeLayout) findViewById(R.id.rl_right);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRlHas = (RelativeLayout) findViewById(R.id.rl_has);
        mMassName = (TextView) findViewById(R.id.mass_name);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mRlPaixu = (RelativeLayout) findViewById(R.id.rl_paixu);
        tv_paixu = (TextView) findViewById(R.id.tv_paixu);
        mRlNo = (RelativeLayout) findViewById(R.id.rl_no);
        img_chose = (ImageView) findViewById(R.id.img_chose);
        mRlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Refresh restarts paging from page 1 with an emptied list, so no rows from the earlier
        // load are kept. loaded is only replaced once the last page arrives.
        mRlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                pageIndex = 1;
                persons.clear();
                // Differs from the first request in onCreate only in its boolean flags.
                new ImpObtainCstList().obtainCstList(ac, false, true, empid, orgCode, Retpcd, pageSize, pageIndex, handle);
            }
        });
        mRlSearch.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(ac, SearchActivity.class);
                intent.putExtra("empid", empid);
                startActivity(intent);
            }
        });
        mRlPaixu.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The popup is built on the first tap and reused afterwards. A tap while it is
                // already showing does nothing.
                if (popupWindow == null) {
                    img_chose.setBackgroundResource(R.mipmap.chose_up);
                    showPopupWindow(mRlPaixu);
                } else if (!popupWindow.isShowing()) {
                    img_chose.setBackgroundResource(R.mipmap.chose_up);
                    showAsDropDown(popupWindow, mRlPaixu, 0, 2);
                }
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, not of a single view.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = bgAlpha; // 0.0~1.0
        getWindow().setAttributes(layoutParams);
    }

    private void showPopupWindow(View parent) {
        View view = LayoutInflater.from(ac).inflate(
                R.layout.pop_window, null);
        // The popup is created at full size, and taps on ll_popw inside it dismiss it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, false);

        // 点击其他地方消失

        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);

        // On older platform versions a PopupWindow only dismisses on an outside touch or the back
        // key when it has a background, which is why an empty drawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        LinearLayout ll_popw = (LinearLayout) view.findViewById(R.id.ll_popw);
        ll_popw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        final ListView listview = (ListView) view.findViewById(R.id.typelistview);
        paixuadapter = new PaixuAdapter(ac, paixulist);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The option is read from the adapter view, and index i also marks it in
                // paixulist. After the loop clears every flag, only one option carries ischose at
                // a time.
                chosetype = (PlanTypeMsg) adapterView.getItemAtPosition(i);
                tv_paixu.setText(chosetype.name);
                for (PlanTypeMsg p : paixulist) {
                    p.ischose = false;
                }
                paixulist.get(i).ischose = true;
                img_chose.setBackgroundResource(R.mipmap.chose_down);
                popupWindow.dismiss();
                paixu(chosetype);
            }
        });
        listview.setAdapter(paixuadapter);
        popupWindow.setAnimationStyle(R.style.dropDownAnim);
        showAsDropDown(popupWindow, parent, 0, 2);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * On API 24 and later, the popup height is set to the space between the anchor's visible
     * bottom and the screen bottom. For example, a 1920 px screen with the anchor's bottom at 300
     * gives 1620. Earlier versions show the popup at the height it was created with.
     */
    public void showAsDropDown(PopupWindow popupWindow, View anchor, int xOff, int yOff) {
        if (Build.VERSION.SDK_INT >= 24) { //Android 7.0以上
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(anchor, xOff, yOff);
        } else {
            popupWindow.showAsDropDown(anchor, xOff, yOff);
        }
    }

    /**
     * Refills persons according to the option name. The AUM options start again from loaded and
     * sort it, and the phone-banking options take lists read from dbAdapter for empid. A name that
     * matches no case leaves persons unchanged. Every branch that refills persons notifies the
     * wrapper.
     */
    private void paixu(PlanTypeMsg type) {
        LogUtils.d("xxper", new Gson().toJson(persons));
        LogUtils.d("xxtype", type.name);
        switch (type.name) {
            case "aum从高到低":
                CstComparatpor cstComparatpor = new CstComparatpor("1");
                persons.clear();
                persons.addAll(loaded);
                Collections.sort(persons, cstComparatpor);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                break;
            case "aum从低到高":
                CstComparatpor cstComparatpor2 = new CstComparatpor("2");
                persons.clear();
                persons.addAll(loaded);
                Collections.sort(persons, cstComparatpor2);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                break;
            case "已开通手机银行":
                // These lists are read by empid from dbAdapter, not filtered from loaded.
                List<ContactMsg> listContactSignMsg = dbAdapter.getListContactSignMsg(empid, "1");
                LogUtils.d("xxsign", new Gson().toJson(listContactSignMsg));
                persons.clear();
                persons.addAll(listContactSignMsg);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                break;
            case "未开通手机银行":
                List<ContactMsg> listContactnotSignMsg = dbAdapter.getListContactnotSignMsg(empid);
                LogUtils.d("xxnot", new Gson().toJson(listContactnotSignMsg));
                persons.clear();
                persons.addAll(listContactnotSignMsg);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                break;
        }
    }
}
