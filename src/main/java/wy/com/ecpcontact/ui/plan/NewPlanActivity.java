/*
 * Builds and submits a new contact plan. A fixed table of plan types feeds a chooser dialog, and
 * the picked entry is remembered in chosetype. On save, the typed name, the chosen type id,
 * today's date and the planCn extra are packed into a CmPlanMsg and handed to ImpNewPlan with the
 * employee, org and customer ids from the launching intent. The handler then reacts to message
 * codes 888 and 999 by dismissing the loading dialog, showing a toast, and on 888 closing this
 * screen and the plan list.
 */
package wy.com.ecpcontact.ui.plan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import wy.com.ecpcontact.R;
import wy.com.ecpcontact.bean.CmPlanMsg;
import wy.com.ecpcontact.bean.PlanTypeMsg;
import wy.com.ecpcontact.dialog.LoadingDialog;
import wy.com.ecpcontact.dialog.PlanTypeChoseDialog;
import wy.com.ecpcontact.http.InterfaceBack;
import wy.com.ecpcontact.modle.ImpNewPlan;
import wy.com.ecpcontact.tools.ActivityStack;
import wy.com.ecpcontact.tools.DateUtils;
import wy.com.ecpcontact.tools.ToastUtils;

public class NewPlanActivity extends Activity {
    /**
     * Keeps the activity as a Context for listeners and the handler, where `this` would refer to
     * the anonymous class instead.
     */
    private Activity ac;
    ImageView mImgLeft;
    RelativeLayout mRlLeft;
    RelativeLayout mRlRight;
    RelativeLayout mRlPlanType;
    TextView mTvTitle;
    TextView tv_plantype;
    EditText et_planname;
    private PopupWindow popupWindow;
    private PlanTypeAdapter adapter;
    private List<PlanTypeMsg> list;
    /**
     * The plan type whose id is sent as CtcPl_TpCd on save; it stays null until the user picks a
     * type from the dialog or the popup.
     */
    private PlanTypeMsg chosetype;
    /**
     * Display names in the same order as list, so types[i] is list.get(i).name; the chooser dialog
     * gets this array and answers with a name, not an index.
     */
    private String[] types;
    private Dialog dialog;
    /**
     * The "" defaults are overwritten in onCreate by getStringExtra, which returns null when the
     * launching intent lacks the extra.
     */
    private String empid="",orgCode="",cstid="";
    private String planCn="";
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_newplan);
        ac=this;
        initView();
        ActivityStack.create().addActivity(ac);
        // Must run before any tap on the plan type row, because that click handler passes types to
        // the dialog and matches the answer against list.
        obtainPlanType();
        Intent intent=this.getIntent();
        empid=intent.getStringExtra("empid");
        orgCode=intent.getStringExtra("orgCode");
        cstid=intent.getStringExtra("cstid");
        planCn=intent.getStringExtra("planCn");

        mTvTitle.setText("创建联系计划");
        // Created once and reused: shown when a save request starts and dismissed in both handler
        // branches.
        dialog=LoadingDialog.loadingDialog(this,1);


    }
    /**
     * Fills list with ten fixed types; the list order is the display order, so "其它" with id "05"
     * still sits eighth. The loop at the end copies each name into the parallel types array.
     */
    private void obtainPlanType(){
        list=new ArrayList<>();
        PlanTypeMsg msg=new PlanTypeMsg();
        msg.name="主题活动";
        msg.id="06";
        list.add(msg);
        PlanTypeMsg msg1=new PlanTypeMsg();
        msg1.name="产品推荐";
        msg1.id="07";
        list.add(msg1);
        PlanTypeMsg msg2=new PlanTypeMsg();
        msg2.name="寒暄问候";
        msg2.id="08";
        list.add(msg2);
        PlanTypeMsg msg3=new PlanTypeMsg();
        msg3.name="理财规划";
        msg3.id="09";
        list.add(msg3);
        PlanTypeMsg msg4=new PlanTypeMsg();
        msg4.name="账务信息";
        msg4.id="10";
        list.add(msg4);
        PlanTypeMsg msg5=new PlanTypeMsg();
        msg5.name="意见建议";
        msg5.id="11";
        list.add(msg5);
        PlanTypeMsg msg6=new PlanTypeMsg();
        msg6.name="客户事务";
        msg6.id="12";
        list.add(msg6);
        PlanTypeMsg msg7=new PlanTypeMsg();
        msg7.name="其它";
        msg7.id="05";
        list.add(msg7);
        PlanTypeMsg msg8=new PlanTypeMsg();
        msg8.name="营销商机";
        msg8.id="13";
        list.add(msg8);
        PlanTypeMsg msg9=new PlanTypeMsg();
        msg9.name="电话外呼";
        msg9.id="99";
        list.add(msg9);
        types=new String[list.size()];
        for(int i=0;i<list.size();i++){
            types[i]=list.get(i).name;
        }
    }
    /**
     * Alternative chooser: inflates a full-size popup listing the same types under paramView, 2 px
     * down. Tapping the outer layout closes it, and picking a row sets chosetype and the label
     * directly from the adapter item.
     */
    private void showPopupWindow(View paramView){
        View view=LayoutInflater.from(ac).inflate(R.layout.pop_window,null);
        popupWindow=new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable
                (getResources(), (Bitmap) null));
        LinearLayout ll=(LinearLayout)view.findViewById(R.id.ll_popw);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });
        ListView lv=(ListView)view.findViewById(R.id.typelistview);
        // A fresh adapter is built each time over the shared list, so edits to list are reflected
        // the next time the popup opens.
        adapter=new PlanTypeAdapter(ac,list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosetype=(PlanTypeMsg) parent.getItemAtPosition(position);
                tv_plantype.setText(chosetype.name);
                popupWindow.dismiss();
            }
        });
        lv.setAdapter(adapter);
        popupWindow.setAnimationStyle(R.style.dropDownAnim);
        popupWindow.showAsDropDown(paramView,0,2);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Binds views and attaches every click handler; it must follow setContentView, and onCreate
     * calls it before setting the title text.
     */
    private void initView(){
        mImgLeft=(ImageView)findViewById(R.id.img_left);
        mRlLeft=(RelativeLayout)findViewById(R.id.rl_left);
        mRlRight=(RelativeLayout)findViewById(R.id.rl_right);
        mRlPlanType=(RelativeLayout)findViewById(R.id.rl_plantype);
        mTvTitle=(TextView)findViewById(R.id.tv_title);
        tv_plantype=(TextView)findViewById(R.id.tv_plantype);
        et_planname=(EditText)findViewById(R.id.et_planname);

        mRlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRlPlanType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the chosen name as its response; the label gets the name
                // and chosetype is looked up from it.
                PlanTypeChoseDialog.planDialog(NewPlanActivity.this, types, 2, new InterfaceBack() {
                    @Override
                    public void onResponse(Object response) {
                        // The text colour changes once a type is chosen, so a filled label looks
                        // different from the empty one.
                        tv_plantype.setTextColor(getResources().getColor(R.color.text60));
                        tv_plantype.setText(response.toString());
                        // Matches by name with no break, so the last equal name would win; the ten
                        // names built in obtainPlanType differ, so exactly one entry matches.
                        for(int i=0;i<list.size();i++){
                            if(list.get(i).name.equals(response.toString())){
                                chosetype=list.get(i);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(Object response) {

                    }
                });
            }
        });
        mRlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: type label first, then plan name. Both compare with ""
                // exactly, so a name made only of spaces passes.
                if(tv_plantype.getText().toString().equals("")){
                    ToastUtils.showToast(ac,"请选择联系计划类型");
                }else {
                    if(et_planname.getText().toString().equals("")) {
                        ToastUtils.showToast(ac, "请输入联系计划名称");
                    }else{
                        // The dialog is shown before the request and stays up until the handler
                        // receives 888 or 999.
                        dialog.show();
                        ImpNewPlan plan=new ImpNewPlan();
                        CmPlanMsg msg=new CmPlanMsg();
                        // A new plan goes out with an empty id, unlike PlanListActivity, which
                        // resends the id of an existing plan.
                        msg.CtcPl_ID="";
                        msg.CtcPl_Nm=et_planname.getText().toString();//联系计划名称
                        // Start date and actual contact date are both today in yyyyMMdd form, the
                        // same form PlanListActivity produces by stripping dashes.
                        msg.Pln_StDt=DateUtils.getCurrentDate("yyyyMMdd");//计划时间
                        msg.Act_Ctc_Dt=DateUtils.getCurrentDate("yyyyMMdd");
                        // These three fixed codes match the ones PlanListActivity sends when
                        // uploading an existing plan.
                        msg.Ctc_Cnu_Tm_Dsc="15";
                        msg.Pln_Ctc_MtdCd="99";
                        msg.CtcPl_St_TpCd="02";
                        msg.CtcPl_TpCd=chosetype.id;
                        msg.CtcPl_Cntnt=planCn;
                        // The handler is passed so the result comes back as a message with code
                        // 888 or 999.
                        plan.newPlan(ac,empid,orgCode,cstid,"4",msg,handle);
                    }

                }
            }
        });
    }
    /**
     * As a field initializer, this runs while the activity is constructed, before onCreate, on the
     * main thread; Handler's no-argument constructor binds it to that thread's Looper, so the UI
     * work below is allowed.
     */
    private MyHandler handle=new MyHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the weakly held activity has already been collected, the message is ignored.
            Activity finish = mActivityReference.get();
            if(finish!=null){
                switch (msg.what){
                    case 888:
                        dialog.dismiss();
                        ToastUtils.showToast(ac,"上传联系计划成功");
                        // Before this screen closes, PlanListActivity.class is handed to
                        // ActivityStack.finishActivity. Both activities registered with
                        // ActivityStack in onCreate.
                        ActivityStack.create().finishActivity(PlanListActivity.class);
                        finish();
                        break;
                    case 999:
                        dialog.dismiss();
                        // The failure text comes from msg.obj, so the sender must put a non-null
                        // object there for code 999.
                        ToastUtils.showToast(ac,msg.obj.toString());
                        break;
                }
            }
        }
    };
    /**
     * Base handler that only holds a weak reference to the activity; its own handleMessage does no
     * work, and the anonymous subclass supplies the behaviour.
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
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.exitalpha);
    }
}
