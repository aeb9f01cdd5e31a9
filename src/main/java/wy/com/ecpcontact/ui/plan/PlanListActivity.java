/*
 * Shows the contact plans fetched for one customer and lets the user pick one, or open
 * NewPlanActivity to create one. onCreate reads the ids from the intent, binds an adapter to a
 * shared list, and starts ImpObtainPlanList with the handler while the loading dialog shows. Code
 * 111 fills the list and code 222 shows the empty view. Selecting a row records its index; the
 * confirm button then rebuilds a CmPlanMsg from that row and sends it through ImpNewPlan. Codes
 * 888 and 999 report that upload's outcome.
 */
package wy.com.ecpcontact.ui.plan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.CmPlanMsg;
import wy.com.ecpcontact.bean.PlanMsg;
import wy.com.ecpcontact.dialog.LoadingDialog;
import wy.com.ecpcontact.modle.ImpNewPlan;
import wy.com.ecpcontact.modle.ImpObtainPlanList;
import wy.com.ecpcontact.tools.ActivityStack;
import wy.com.ecpcontact.tools.DateUtils;
import wy.com.ecpcontact.tools.NoDoubleClickListener;
import wy.com.ecpcontact.tools.PreferenceHelper;
import wy.com.ecpcontact.tools.ToastUtils;

public class PlanListActivity extends Activity {
    private Activity ac;
    ImageView mImgLeft;
    RelativeLayout mRlLeft;
    RelativeLayout mRlRight;
    TextView mTvTitle;
    RelativeLayout mRlUpload;
    private String empid="",orgCode="",cstid="";
    private String planCn="";
    RelativeLayout mRlHas;
    RelativeLayout mRlNo;
    RelativeLayout mRlYiNew;
    private ListView mListView;
    private PlanListAdapter adapter;
    private List<PlanMsg> list;
    private PopupWindow popupWindow;
    private Dialog dialog;
    /**
     * ischose gates the confirm button; choseIndex is the row to upload. Both are set only by the
     * item click listener.
     */
    private boolean ischose=false;
    private int choseIndex;
    private String url="";
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_planlist);
        ac=this;
        dialog=LoadingDialog.loadingDialog(ac,1);
        ActivityStack.create().addActivity(ac);
        Intent intent=this.getIntent();
        empid=intent.getStringExtra("empid");
        orgCode=intent.getStringExtra("orgCode");
        cstid=intent.getStringExtra("cstid");
        planCn=intent.getStringExtra("planCn");
        url=intent.getStringExtra("url");
        // Must come before the title is set and before mListView is given an adapter, since both
        // use views bound here.
        initView();
        mTvTitle.setText("选择联系计划");
        list=new ArrayList<>();
        // The adapter holds this same list object, so the handler refills it in place instead of
        // assigning a new list.
        adapter=new PlanListAdapter(ac,list);
        mListView.setAdapter(adapter);
        // Hands the url extra to PreferenceHelper.write under "ecpcst" and "url"; this URL is not
        // passed on to NewPlanActivity.
        PreferenceHelper.write(ac,"ecpcst","url",url);
        // Shown before the fetch starts; both the 111 and 222 branches dismiss it.
        dialog.show();
        ImpObtainPlanList planList=new ImpObtainPlanList();
        planList.obtainPlanList(ac,empid,orgCode,cstid,handle);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag before setting the tapped one, so at most one row is marked
                // and the adapter draws a single highlight.
                for(int i=0;i<list.size();i++){
                    list.get(i).ischose=false;
                }
                list.get(position).ischose=true;
                adapter.notifyDataSetChanged();
                choseIndex=position;
                ischose=true;
                // The confirm button switches to its active background on the first pick and is
                // never switched back.
                mRlUpload.setBackgroundResource(R.drawable.shap_massconfrim);
            }
        });
    }
    private void initView(){
        mImgLeft=(ImageView)findViewById(R.id.img_left);
        mRlLeft=(RelativeLayout)findViewById(R.id.rl_left);
        mTvTitle=(TextView)findViewById(R.id.tv_title);
        mRlRight=(RelativeLayout)findViewById(R.id.rl_right);
        mRlHas=(RelativeLayout)findViewById(R.id.rl_has);
        mRlNo=(RelativeLayout)findViewById(R.id.rl_no);
        mRlYiNew=(RelativeLayout)findViewById(R.id.rl_new);
        mRlUpload=(RelativeLayout)findViewById(R.id.rl_confirm);
        mListView=(ListView)findViewById(R.id.listview);
        mRlLeft.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // This and the "new" row below start NewPlanActivity with the same four extras; on success
        // that activity also finishes this one through ActivityStack.
        mRlRight.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent=new Intent(ac,NewPlanActivity.class);
                intent.putExtra("empid",empid);
                intent.putExtra("orgCode",orgCode);
                intent.putExtra("cstid",cstid);
                intent.putExtra("planCn",planCn);
                startActivity(intent);
                overridePendingTransition(R.anim.enteralpha, 0);
            }
        });
        mRlYiNew.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent=new Intent(ac,NewPlanActivity.class);
                intent.putExtra("empid",empid);
                intent.putExtra("orgCode",orgCode);
                intent.putExtra("cstid",cstid);
                intent.putExtra("planCn",planCn);
                startActivity(intent);
                overridePendingTransition(R.anim.enteralpha, 0);
            }
        });
        mRlUpload.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Taps do nothing until a row has been chosen.
                if(ischose){
                    dialog.show();
                    ImpNewPlan plan=new ImpNewPlan();
                    CmPlanMsg msg=new CmPlanMsg();
                    msg.CtcPl_ID=list.get(choseIndex).CtcPl_ID;
                    msg.CtcPl_Nm=list.get(choseIndex).CtcPl_Nm;//联系计划名称
                    // The stored date's dashes are dropped, so a yyyy-MM-dd value becomes
                    // yyyyMMdd, the same form used for Act_Ctc_Dt.
                    msg.Pln_StDt=list.get(choseIndex).Pln_StDt.replace("-","");//计划时间
                    msg.Act_Ctc_Dt=DateUtils.getCurrentDate("yyyyMMdd");
                    msg.Ctc_Cnu_Tm_Dsc="15";
                    msg.Pln_Ctc_MtdCd="99";
                    msg.CtcPl_St_TpCd="02";
                    msg.CtcPl_TpCd=list.get(choseIndex).CtcPl_TpCd;
                    msg.CtcPl_Cntnt=planCn;
                    // Unlike the create path, the existing plan's id and type come from the chosen
                    // row, and "2" is sent where NewPlanActivity sends "4".
                    plan.newPlan(ac,empid,orgCode,cstid,"2",msg,handle);

                }
            }
        });
    }
    /**
     * Runs on the main thread that built the activity; it handles both the list fetch (111, 222)
     * and the upload (888, 999).
     */
    private MyHandler handle=new MyHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity finish = mActivityReference.get();
            if(finish!=null){
                switch (msg.what){
                    case 111:
                        // msg.obj is cast unchecked to List<PlanMsg>; a non-list object would
                        // throw ClassCastException here.
                        List<PlanMsg> mlist=(List<PlanMsg>) msg.obj;
                        dialog.dismiss();
                        mRlHas.setVisibility(View.VISIBLE);
                        mRlNo.setVisibility(View.GONE);
                        // The list is cleared and refilled in place so the adapter, which shares
                        // it, sees the new rows after notifyDataSetChanged.
                        list.clear();
                        list.addAll(mlist);
                        adapter.notifyDataSetChanged();
                        break;
                    case 222:
                        dialog.dismiss();
                        // The empty view replaces the list view; the list itself is not cleared
                        // here.
                        mRlHas.setVisibility(View.GONE);
                        mRlNo.setVisibility(View.VISIBLE);
                        break;
                    case 888:
                        //联系计划上传服务器成功
                        dialog.dismiss();
                        ToastUtils.showToast(ac,"上传联系计划成功");
                        finish();
                        break;
                    case 999:
                        dialog.dismiss();
                        // The error text comes from msg.obj, which must be non-null for code 999.
                        ToastUtils.showToast(ac,msg.obj.toString());
                        break;
                }
            }
        }
    };
    /**
     * Base handler holding only a weak activity reference; its handleMessage does no work, and the
     * anonymous subclass does the handling.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;
        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);}

        @Override
        public void handleMessage(Message msg) {
            final Activity finish = mActivityReference.get();
        }
    }
}
