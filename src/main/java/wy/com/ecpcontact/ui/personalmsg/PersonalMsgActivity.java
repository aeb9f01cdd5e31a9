/*
 * Shows one customer's detail screen. It reads cstId and cstNm from the launching intent, starts
 * several background requests, and fills the header, remark, risk, industry and asset views as
 * results come back as messages on handler. Message 111 stores the CstDetails in detail and starts
 * a chain of asset requests; their rows are appended to zjlist and turned into a pie chart and a
 * share list by initMpchart and handleZicanMsg. The loading dialog shown in onCreate is dismissed
 * by messages 111, 222, 333 and 0. onResume reloads the remark while the "mark" preference flag is
 * set, and message 333 clears that flag.
 */
package wy.com.ecpcontact.ui.personalmsg;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.CstDetails;
import wy.com.ecpcontact.bean.CstZijin;
import wy.com.ecpcontact.bean.RskMsg;
import wy.com.ecpcontact.bean.TagMsg;
import wy.com.ecpcontact.bean.ZicanMsg;
import wy.com.ecpcontact.dialog.CallPhoneDialog;
import wy.com.ecpcontact.dialog.LoadingDialog;
import wy.com.ecpcontact.http.InterfaceBack;
import wy.com.ecpcontact.http.PermissionListener;
import wy.com.ecpcontact.modle.ImpCstDetails;
import wy.com.ecpcontact.modle.ImpCstMarkDetails;
import wy.com.ecpcontact.modle.ImpCstRsk;
import wy.com.ecpcontact.modle.ImpCstZicanDetails;
import wy.com.ecpcontact.modle.ImpHangyeMsg;
import wy.com.ecpcontact.tools.ActivityStack;
import wy.com.ecpcontact.tools.CommonUtils;
import wy.com.ecpcontact.tools.LogUtils;
import wy.com.ecpcontact.tools.MoneyUtils;
import wy.com.ecpcontact.tools.NoDoubleClickListener;
import wy.com.ecpcontact.tools.NullUtils;
import wy.com.ecpcontact.tools.PhoneUtils;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.tools.ToastUtils;
import wy.com.ecpcontact.ui.BaseActivity;
import wy.com.ecpcontact.ui.addtag.AddTagMarkActivity;
import wy.com.ecpcontact.views.MyListView;
import wy.com.ecpcontact.views.RoundImageView;

/**
 * 客户详情
 */
public class PersonalMsgActivity extends BaseActivity {
    /**
     * Despite its name, this array holds only CALL_PHONE. It is requested at call time on Android
     * 6.0 and later, inside the call button's dialog callback.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.CALL_PHONE};
    
    RelativeLayout mRlLeft;
    RelativeLayout mRlRight;
    TextView mTvTitle;
    TextView mTvRight;
    RoundImageView mImgTx;
    TextView mTvName;
    ImageView mImgSex;
    ImageView mImgPhone;
    ImageView mImgVip;
    TextView mTvBirthday;
    TextView mTvAum;
    TextView mTvHangye;
    RelativeLayout mRelativeLayout;
    RecyclerView mRecyclerview;
    RelativeLayout mRlTag;
    TextView mTvRemark;
    RelativeLayout mRlRemark;
    TextView mTvFengxian;
    TextView mTvQianyue;
    LinearLayout li_xing;
    LinearLayout mLiCall;
    LinearLayout mLiFasong;
    PieChart pie_chart_with_line;
    MyListView mListview;
    ImageView img_showaum;
    
    protected String[] mParties = new String[]{
            "Party A", "Party B", "Party C", "Party D", "Party E", "Party F", "Party G", "Party H",
            "Party I", "Party J", "Party K", "Party L", "Party M", "Party N", "Party O", "Party P",
            "Party Q", "Party R", "Party S", "Party T", "Party U", "Party V", "Party W", "Party X",
            "Party Y", "Party Z"
    };
    /**
     * Kept as the Context for preference reads, toasts, dialogs and ActivityStack, so the
     * anonymous listeners and the handler don't need PersonalMsgActivity.this each time.
     */
    private Activity ac;
    private LinearLayoutManager layoutManager;
    private TagAdapter recyAdapter;
    private ZicanAdapter zicanAdapter;
    private Dialog dialog;
    
    private String cstId;//客户ID
    private String cstName;
    private Gson gson;
    private List<TagMsg> list;
    /**
     * Created eagerly because messages 444 and 555 call addAll on it. Nothing shown here clears
     * it, so initMpchart always charts every asset row received so far.
     */
    private List<CstZijin> zjlist = new ArrayList<>();
    private List<ZicanMsg> zclist;
    /**
     * Tracks whether the AUM figure is currently unmasked; the eye icon flips it, and it starts
     * false to match the "***" text set in showDetailMsg.
     */
    private boolean isShowAum = false;
    /**
     * Stays null until message 111 arrives. The asset chain reads detail.Crdt_No, and the eye,
     * message and call buttons check it for null before use.
     */
    CstDetails detail;
    
    /**
     * Every request result arrives here. Each case checks the weak activity reference first, so
     * nothing touches the views once that reference has been cleared.
     */
    private MyHandler handler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 111://客户基本信息
                        dialog.dismiss();
                        // The only place detail is assigned; every later use of Crdt_No,
                        // MPB_Sign_Ind, MblPh_No and IdCst_AUM_Bal depends on this message having
                        // arrived first.
                        detail = (CstDetails) msg.obj;
                        // After the header is filled, the first asset request is started with the
                        // customer's Crdt_No. It cannot start in onCreate, because that number
                        // comes only with this message.
                        showDetailMsg(detail);
                        
                        //资产
                        new ImpCstZicanDetails().cstZican1Details(PersonalMsgActivity.this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""), detail.Crdt_No, cstName, handler);
                        break;
                    
                    case 222://客户标签信息
                        dialog.dismiss();
                        break;
                    
                    // Starts the second asset request without adding any rows, so zjlist is left
                    // as it was; it relies on detail already being set by message 111.
                    case 224://资产组成2
                        new ImpCstZicanDetails().cstZican2Details(PersonalMsgActivity.this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""), detail.Crdt_No, cstName, handler);
                        break;
                    
                    // Draws the chart from whatever zjlist already holds, without appending new
                    // rows.
                    case 225://资产组成2
                        initMpchart();
                        break;
                    
                    case 333://客户备注信息
                        dialog.dismiss();
                        // An empty remark shows the grey placeholder text. The remark click
                        // handler checks for that same placeholder and sends an empty mark in its
                        // place, so the two strings must stay identical.
                        if (msg.obj.toString().equals("")) {
                            mTvRemark.setTextColor(getResources().getColor(R.color.text99));
                            mTvRemark.setText("设置客户备注");
                        } else {
                            mTvRemark.setTextColor(getResources().getColor(R.color.textcolor));
                            mTvRemark.setText(msg.obj.toString());
                        }
                        // Clears the flag that onResume checks, so later resumes don't refetch the
                        // remark until the flag is set to true again.
                        PreferenceHelper.write(ac, "ecpcst", "mark", false);
                        break;
                    
                    case 444://客户资金信息
                        // The body is a JSON array of CstZijin rows, decoded with Gson through a
                        // TypeToken because a generic List type cannot be passed as a plain class.
                        if (msg.obj.toString() != null) {
                            LogUtils.d("xxxxx4", msg.obj.toString());
                            Type pats = new TypeToken<List<CstZijin>>() {
                            }.getType();
                            List<CstZijin> zijins = gson.fromJson(msg.obj.toString(), pats);
                            zjlist.addAll(zijins);
                        }
                        
                        // Having added the first batch of rows, this moves on to the second asset
                        // request, which again needs detail.Crdt_No from message 111.
                        new ImpCstZicanDetails().cstZican2Details(PersonalMsgActivity.this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""), detail.Crdt_No, cstName, handler);
                        break;
    
                    case 555://资产组成
                        // Second batch of asset rows, parsed the same way as in case 444 and
                        // appended after the first batch, so the chart and list keep arrival
                        // order.
                        if (msg.obj.toString() != null) {
                            LogUtils.d("xxxxx5", msg.obj.toString());
                            Type pats = new TypeToken<List<CstZijin>>() {
                            }.getType();
                            List<CstZijin> zijins = gson.fromJson(msg.obj.toString(), pats);
                            zjlist.addAll(zijins);
                        }
                        
                        // The chart is redrawn only after this second batch is in, and each call
                        // rebuilds every slice from the full zjlist.
                        initMpchart();
                        break;
                    
                    case 5555://客户行业信息
                        // Industry text is shown exactly as received, with no placeholder for an
                        // empty value.
                        mTvHangye.setText(msg.obj.toString());
                        break;
                    
                    case 999://风险偏好等级
                        boolean isfengxian = false;
                        RskMsg msgdetail = null;
                        // The loop doesn't break, so when several entries have Rsk_Eval_TpCd "002"
                        // the last one wins. For example, with two matches the second entry's
                        // description is shown.
                        List<RskMsg> list = (List<RskMsg>) msg.obj;
                        for (RskMsg rms : list) {
                            if (rms.Rsk_Eval_TpCd.equals("002")) {
                                isfengxian = true;
                                msgdetail = rms;
                            }
                        }
                        
                        // isfengxian is true exactly when msgdetail was assigned, so the
                        // description is read only from a matched entry.
                        if (isfengxian) {
                            mTvFengxian.setText(msgdetail.Cst_Rsk_Tlrnc_Cpy_Cd_DESC);
                        } else {
                            mTvFengxian.setText("暂无");
                        }
                        break;
                    
                    // Shows the same fallback as a list without any matching entry.
                    case 9900:
                        mTvFengxian.setText("暂无");
                        break;
                    
                    // Only closes the loading dialog and changes no views.
                    case 0:
                        dialog.dismiss();
                        break;
                }
            }
        }
    };
    
    /**
     * Keeps only a weak reference to the activity. The anonymous subclass above does the real
     * dispatch and checks mActivityReference before touching any view.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;
        
        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            Activity activity = mActivityReference.get();
        }
    }
    
    /**
     * Fills the header from the fetched details. The name comes from the intent extra rather than
     * from detail, and each code field goes through NullUtils.noNullHandle so a missing value
     * compares as a string.
     */
    private void showDetailMsg(CstDetails detail) {
        mTvName.setText(cstName);
        String birth = NullUtils.noNullHandle(detail.Brth_Dt).toString();
        // An eight-character date is split as yyyyMMdd: "19850312" becomes "1985-03-12". Any other
        // length, including empty, is shown unchanged.
        if (birth.length() == 8) {
            String year = birth.substring(0, 4);
            String month = birth.substring(4, 6);
            String day = birth.substring(6, 8);
            mTvBirthday.setText(year + "-" + month + "-" + day);
        } else {
            mTvBirthday.setText(NullUtils.noNullHandle(detail.Brth_Dt).toString());
        }
        // AUM starts masked; the eye button reveals the real balance.
        mTvAum.setText("***");
        // Gender code "01" shows the sex_boy image and "02" shows sex_girl; any other value
        // removes the icon with GONE, so its space in the layout closes up.
        switch (NullUtils.noNullHandle(detail.Gnd_Cd).toString()) {
            case "01":
                mImgSex.setBackgroundResource(R.mipmap.sex_boy);
                break;
            case "02":
                mImgSex.setBackgroundResource(R.mipmap.sex_girl);
                break;
            default:
                mImgSex.setVisibility(View.GONE);
                break;
        }
        //是否开通手机银行
        if (NullUtils.noNullHandle(detail.MPB_Sign_Ind).toString().equals("1")) {
            // A value of exactly "1" shows the phone icon; anything else, including a missing
            // value, shows phone_not. The message button checks the same "1".
            mImgPhone.setBackgroundResource(R.mipmap.phone);
        } else {
            mImgPhone.setBackgroundResource(R.mipmap.phone_not);
        }
        
        // Each known grade code picks its badge image. "1802" and unknown codes hide the badge
        // with INVISIBLE, which keeps its space in the layout, unlike the gender icon.
        switch (NullUtils.noNullHandle(detail.Stm_Evl_Cst_Grd_Cd).toString()) {
            case "0801"://铂金
                mImgVip.setBackgroundResource(R.mipmap.vip_bojin);
                break;
            
            case "1904"://战略
                mImgVip.setBackgroundResource(R.mipmap.vip_zhanlue);
                break;
            
            case "0803"://钻石
                mImgVip.setBackgroundResource(R.mipmap.vip_zhuanshi);
                break;
            
            case "1802":
                mImgVip.setVisibility(View.INVISIBLE);
                break;
            
            case "0802"://白金
                mImgVip.setBackgroundResource(R.mipmap.vip_baijin);
                break;
            
            case "1903"://财富
                mImgVip.setBackgroundResource(R.mipmap.vip_caifu);
                break;
            
            case "1902"://私人
                mImgVip.setBackgroundResource(R.mipmap.vip_personal);
                break;
            
            default:
                mImgVip.setVisibility(View.INVISIBLE);
                break;
        }
        
        //客户星级
        try {
            // Empty, "0" and "1" draw no stars. Any other value is parsed and one is subtracted,
            // so "4" draws 3 stars. A non-numeric code throws inside the try, and the exception is
            // swallowed, leaving the star row unchanged.
            if (!NullUtils.noNullHandle(detail.CST_STAR_CD).toString().equals("") && !NullUtils.noNullHandle(detail.CST_STAR_CD).toString().equals("0") && !NullUtils.noNullHandle(detail.CST_STAR_CD).toString().equals("1")) {
                addGroupImage((Integer.parseInt(NullUtils.noNullHandle(detail.CST_STAR_CD).toString()) - 1));
            }
        } catch (Exception e) {
        
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // initView must run before any field is used, because the views and click listeners are
        // bound there; the title is set right after for that reason.
        setContentView(R.layout.activity_personaldetails);
        ac = this;
        initView();
        ActivityStack.create().addActivity(ac);
        mTvTitle.setText("客户详情");
        // The same dialog instance is shown here and in onResume and dismissed by several handler
        // cases, so it must exist before any request is started.
        dialog = LoadingDialog.loadingDialog(this, 1);
        // cstId keys every request and the business-opportunity URL; cstNm is displayed and passed
        // to the asset requests.
        cstId = getIntent().getStringExtra("cstId");
        cstName = getIntent().getStringExtra("cstNm");
        LogUtils.d("xxcstid", cstId);
        // Created before the requests start, because cases 444 and 555 use it to parse asset rows.
        gson = new Gson();
        
        // Shown once for the four requests below; the first of messages 111, 222, 333 or 0 to
        // arrive closes it.
        dialog.show();
        
        //客户基本信息
        new ImpCstDetails().cstDetails(this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""), cstId, PreferenceHelper.readString(ac, "ecpcst", "primPid", ""), handler);
        
        //客户标签信息(备注)
        new ImpCstMarkDetails().cstMarkDetails(this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""), cstId, handler);
        
        //风险偏好等级
        new ImpCstRsk().cstRsk(this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""), cstId, handler);
        
        //客户行业信息
        new ImpHangyeMsg().hangyeMsg(this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""), cstId, handler);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only when the "mark" flag is true is the remark reloaded; case 333 resets the flag to
        // false after showing the result.
        if (PreferenceHelper.readBoolean(ac, "ecpcst", "mark", false)) {
            dialog.show();
            //客户标签备注信息
            new ImpCstMarkDetails().cstMarkDetails(this, PreferenceHelper.readString(ac, "ecpcst", "empid", ""), PreferenceHelper.readString(ac, "ecpcst", "orgCode", ""), cstId, handler);
        }
    }
    
    /**
     * Draws Group star images into li_xing; zero or a negative count draws none.
     */
    private void addGroupImage(int Group) {
        // Clearing first keeps repeated calls from stacking stars on top of those already drawn.
        li_xing.removeAllViews();
        for (int j = 0; j < Group; j++) {
            ImageView image = new ImageView(this);
            image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image.setImageResource(R.mipmap.star);
            li_xing.addView(image);
        }
    }
    
    /**
     * Rebuilds the pie chart from zjlist. handleZicanMsg fills the entry and colour lists in step,
     * then this method styles the chart and animates it in.
     */
    private void initMpchart() {
        ArrayList<PieEntry> entries = new ArrayList<>();
        JSONArray jsonb = new JSONArray();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // handleZicanMsg assigns zclist again on entry, so this list is replaced before it is
        // filled.
        zclist = new ArrayList<>();
        /*
        活期存款	color_huoqi
        国债	color_guozai
        定期存款	color_dingqi
        贵金属	color_guijinsu
        基金	color_jijin
        在途资金	color_zaitu
        理财产品	color_licai
        智能投顾	color_zhineng
        保险	color_baoxian
        账户外汇	color_waihui
        鑫存管	color_xincunguan
        账户商品	color_zhanghushop
         */
        handleZicanMsg(zjlist, entries, jsonb, colors);
        
        // The empty label matches the disabled legend below; slices are told apart only by colour.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);
        
        //添加颜色
        dataSet.setColors(colors);
        // With usePercentValues on, each slice value is shown as its share of the total, and
        // PercentFormatter adds the percent sign.
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(getResources().getColor(R.color.color_no));
        pie_chart_with_line.setRotationEnabled(false);
        // Percent mode makes the chart normalise entries itself, separately from the percentages
        // that handleZicanMsg computes for the list.
        pie_chart_with_line.setUsePercentValues(true);
        pie_chart_with_line.getDescription().setEnabled(false);
        // Entry labels and the legend are both off, so the chart shows only percentages on
        // coloured slices.
        pie_chart_with_line.setDrawEntryLabels(false);
        pie_chart_with_line.setExtraOffsets(5, 10, 5, 5);
        pie_chart_with_line.setDragDecelerationFrictionCoef(0.95f);
        
        pie_chart_with_line.setDrawHoleEnabled(true);
        pie_chart_with_line.setHoleColor(Color.WHITE);
        pie_chart_with_line.setTransparentCircleColor(Color.WHITE);
        pie_chart_with_line.setTransparentCircleAlpha(110);
        // Data is attached after all styling, then invalidate redraws and animateY grows the
        // slices over 1400 ms.
        pie_chart_with_line.setData(data);
        pie_chart_with_line.getLegend().setEnabled(false);
        
        pie_chart_with_line.invalidate();
        pie_chart_with_line.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }
    
    /**
     * Sorts each asset row into a category by substring match and appends one pie entry, one
     * colour and one ZicanMsg per match. Rows whose Ast_Nm contains none of the keywords are
     * skipped. It then computes each kept row's share of the total for the list adapter.
     */
    private void handleZicanMsg(List<CstZijin> lists, ArrayList<PieEntry> entries, JSONArray jsonb, ArrayList<Integer> colors) {
        // Starts from an empty list on every call so the list shows only rows rebuilt from zjlist.
        zclist = new ArrayList<>();
        
        // Branches are tried in order and the first contains() match wins. A name containing both
        // "基金" and "保险", for example, is coloured as 基金.
        for (int i = 0; i < lists.size(); i++) {
            // A null Ast_Nm throws here, and a non-numeric CNY_Tot_Ast throws
            // NumberFormatException from parseFloat, aborting the whole chart build.
            if (lists.get(i).Ast_Nm.contains("活期存款")) {
                // The slice value is the row's CNY total, labelled with its asset name.
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                // Colours are added in the same branch as the entry, so colours index i always
                // belongs to slice i; adding a branch means adding both together.
                colors.add(getResources().getColor(R.color.color_huoqi));
                
                // The list item keeps the same colour as its slice, plus the raw amount string
                // used below for the total and percentage.
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_huoqi);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            } else if (lists.get(i).Ast_Nm.contains("国债")) {
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                colors.add(getResources().getColor(R.color.color_guozai));
                
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_guozai);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            } else if (lists.get(i).Ast_Nm.contains("定期存款")) {
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                colors.add(getResources().getColor(R.color.color_dingqi));
                
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_dingqi);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            } else if (lists.get(i).Ast_Nm.contains("贵金属")) {
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                colors.add(getResources().getColor(R.color.color_guijinsu));
                
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_guijinsu);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            } else if (lists.get(i).Ast_Nm.contains("基金")) {
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                colors.add(getResources().getColor(R.color.color_jijin));
                
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_jijin);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            } else if (lists.get(i).Ast_Nm.contains("在途资金")) {
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                colors.add(getResources().getColor(R.color.color_zaitu));
                
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_zaitu);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            } else if (lists.get(i).Ast_Nm.contains("理财产品")) {
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                colors.add(getResources().getColor(R.color.color_licai));
                
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_licai);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            } else if (lists.get(i).Ast_Nm.contains("智能投顾")) {
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                colors.add(getResources().getColor(R.color.color_zhineng));
                
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_zhineng);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            } else if (lists.get(i).Ast_Nm.contains("保险")) {
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                colors.add(getResources().getColor(R.color.color_baoxian));
                
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_baoxian);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            } else if (lists.get(i).Ast_Nm.contains("账户外汇")) {
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                colors.add(getResources().getColor(R.color.color_waihui));
                
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_waihui);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            } else if (lists.get(i).Ast_Nm.contains("鑫存管")) {
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                colors.add(getResources().getColor(R.color.color_xincunguan));
                
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_xincunguan);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            } else if (lists.get(i).Ast_Nm.contains("账户商品")) {
                entries.add(new PieEntry(Float.parseFloat(lists.get(i).CNY_Tot_Ast), lists.get(i).Ast_Nm));
                jsonb.put(lists.get(i).Ast_Nm);
                colors.add(getResources().getColor(R.color.color_zhanghushop));
                
                ZicanMsg msg = new ZicanMsg();
                msg.color = getResources().getColor(R.color.color_zhanghushop);
                msg.content = lists.get(i).Ast_Nm;
                msg.zican = lists.get(i).CNY_Tot_Ast;
                zclist.add(msg);
            }
        }
        
        //总金额
        double all = 0;
        // The total counts only categorised rows, so skipped rows do not dilute the percentages.
        // Amounts are parsed as float and summed as double.
        for (int j = 0; j < zclist.size(); j++) {
            all += Float.parseFloat(zclist.get(j).zican);
        }
        
        //算出占比
        for (int s = 0; s < zclist.size(); s++) {
            // Each share is amount × 100 divided by the total, with 2 passed to CommonUtils.div as
            // its scale. For example, 300 out of a total of 1000 gives 30000 / 1000 = 30, shown as
            // name, colon, value and "%".
            zclist.get(s).showmsg = zclist.get(s).content + ": " + CommonUtils.div(Double.parseDouble(CommonUtils.multiply(zclist.get(s).zican, "100")), all, 2) + "%";
        }
        
        // A new adapter is made on every rebuild, so the list always shows the freshly built
        // zclist.
        zicanAdapter = new ZicanAdapter(ac, zclist);
        mListview.setAdapter(zicanAdapter);
        
    }
    
    
    /**
     * Binds every view by id and attaches all click listeners. Several listeners read detail,
     * cstId or cstName, which are filled in later, so they check at click time rather than at bind
     * time.
     */
    private void initView() {
        mRlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        mRlRight = (RelativeLayout) findViewById(R.id.rl_right);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mImgTx = (RoundImageView) findViewById(R.id.img_tx);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mImgSex = (ImageView) findViewById(R.id.img_sex);
        mImgPhone = (ImageView) findViewById(R.id.img_phone);
        mImgVip = (ImageView) findViewById(R.id.img_vip);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvAum = (TextView) findViewById(R.id.tv_aum);
        mTvHangye = (TextView) findViewById(R.id.tv_hangye);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRlTag = (RelativeLayout) findViewById(R.id.rl_tag);
        mTvRemark = (TextView) findViewById(R.id.tv_remark);
        mRlRemark = (RelativeLayout) findViewById(R.id.rl_remark);
        mTvFengxian = (TextView) findViewById(R.id.tv_fengxian);
        mTvQianyue = (TextView) findViewById(R.id.tv_qianyue);
        li_xing = (LinearLayout) findViewById(R.id.li_xing);
        mLiCall = (LinearLayout) findViewById(R.id.li_call);
        mLiFasong = (LinearLayout) findViewById(R.id.li_fasong);
        pie_chart_with_line = (PieChart) findViewById(R.id.piechart);
        mListview = (MyListView) findViewById(R.id.listview);
        img_showaum = (ImageView) findViewById(R.id.img_showaum);
        
        // The right header button opens the business-opportunity web page built in its listener
        // below.
        mTvRight.setText("商机");
        
        // Finishes through ActivityStack, the same stack this screen joined in onCreate.
        mRlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.create().finishActivity(ac);
            }
        });
        
        // Taps before message 111 arrives do nothing, since detail is still null.
        img_showaum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    if (isShowAum) {
                        img_showaum.setBackgroundResource(R.mipmap.crm_close_eye);
                        isShowAum = false;
                        mTvAum.setText("***");
                    } else {
                        isShowAum = true;
                        img_showaum.setBackgroundResource(R.mipmap.crm_open_eye);
                        // An empty balance shows empty text. Otherwise the string is parsed as a
                        // double and formatted with comma grouping, so "1234567.5" is shown
                        // grouped by thousands.
                        mTvAum.setText(NullUtils.noNullHandle(detail.IdCst_AUM_Bal).toString().equals("") ? "" : MoneyUtils.formatNumberWithCommaSplit(Double.parseDouble(NullUtils.noNullHandle(detail.IdCst_AUM_Bal).toString())));
                    }
                }
            }
        });
        
        mLiFasong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail != null) {
                    // Uses the same "1" check as the phone icon in showDetailMsg, so the icon and
                    // this button agree.
                    if (NullUtils.noNullHandle(detail.MPB_Sign_Ind).toString().equals("1")) {
                        // An implicit intent identified only by its action string; the jid is
                        // cstId followed by a fixed suffix.
                        Intent intent = new Intent("ccbmobileecpapp_message_chart");
                        intent.putExtra("name", cstName);
                        intent.putExtra("jid", cstId + "customer@ygqd-im");
                        intent.putExtra("customerId", cstId);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(ac, "该客户未开通手机银行，暂无法发送消息");
                    }
                }
            }
        });
        
        mLiCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail != null) {
                    // A missing or empty number shows a toast instead of the dialog.
                    if (NullUtils.noNullHandle(detail.MblPh_No).toString().equals("")) {
                        ToastUtils.showToast(ac, "客户没有预留手机号码");
                    } else {
                        // Dialing starts only from the dialog's onResponse callback;
                        // onErrorResponse does nothing.
                        CallPhoneDialog.massNameDialog(PersonalMsgActivity.this, NullUtils.noNullHandle(detail.MblPh_No).toString(), 1, new InterfaceBack() {
                            @Override
                            public void onResponse(Object response) {
                                // From Android 6.0 on, CALL_PHONE must be granted at run time, so
                                // dialing waits for the granted() callback.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以上
                                    requestRuntimePermissions(PERMISSIONS_STORAGE, new PermissionListener() {
                                        @Override
                                        public void granted() {
                                            //已获得拨打电话权限
                                            PhoneUtils.diallPhone(PersonalMsgActivity.this, detail.MblPh_No);
                                        }
                                        
                                        @Override
                                        public void denied(List<String> deniedPermission) {
                                            // A toast is shown only if CALL_PHONE is among the
                                            // denied permissions.
                                            for (String deniedPem : deniedPermission) {
                                                if (deniedPem.equals(Manifest.permission.CALL_PHONE)) {
                                                    // 获取电话权限失败
                                                    ToastUtils.showToast(ac, "获取拨打电话权限失败，请检查是否打开拨打电话权限！");
                                                }
                                            }
                                            
                                        }
                                    });
                                } else {
                                    // Below Android 6.0 the intent is built directly. If
                                    // CALL_PHONE is not granted the method returns silently
                                    // without a toast.
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + NullUtils.noNullHandle(detail.MblPh_No)));
                                    if (ActivityCompat.checkSelfPermission(PersonalMsgActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    startActivity(intent);
                                }
                            }
                            
                            @Override
                            public void onErrorResponse(Object response) {
                            
                            }
                        });
                    }
                }
            }
        });
        
        mRlRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ac, AddTagMarkActivity.class);
                intent.putExtra("cstId", cstId);
                // The placeholder text is turned back into an empty mark, so the edit screen never
                // gets the placeholder as the current remark.
                intent.putExtra("mark", mTvRemark.getText().toString().equals("设置客户备注") ? "" : mTvRemark.getText().toString());
                startActivity(intent);
            }
        });
        
        // Builds a local web page address and a config object, stores the config globally, then
        // starts the web screen by action string.
        mRlRight.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                JSONObject menuData = new JSONObject();
                JSONObject webData = new JSONObject();
                JSONObject headerConf = new JSONObject();
                String resourceFolder = "resource" + CommHelper.getAppVersionCode(BaseApplication.getInstance());
                // The path joins the app file directory, "resource" plus the app version code
                // (code 12 gives "resource12"), the page path, cstId as a query parameter and a
                // fragment route.
                String url = "file://" + EnvironmentHelper.getAppFileDir().getAbsolutePath() + "/" + resourceFolder + "/www" + "/mobileNew/singlePage.html?cstId=" + cstId + "#!clieInfo_busyOprtnt";
                menuData.put("url", url);
                menuData.put("menuName", "商机");
                menuData.put("menuId", "-1");
    
                webData.put("url", url);
                webData.put("show", true);
                webData.put("showHeader", true);
                headerConf.put("title", "商机");
                headerConf.put("leftText", "返回");
                webData.put("headerConf", headerConf);
                // isJsBack and showHeader, along with headerConf, are all set on webData, which is
                // the object stored globally below.
                webData.put("isJsBack", true);

                // webData is stored before startActivity, so it is already in place when the web
                // screen is launched.
                GlobalDataHelper.getInstance().put("webData", webData);
                Intent intent = new Intent("ccbmobileecpapp_web");
                startActivity(intent);
            }
        });
    }
    
}
