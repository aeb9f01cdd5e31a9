/*
 * Shows the device binding record for the logged-in user and lets the user remove it. Construction
 * inflates the layout, reads userCode into userId and starts a background query through CCBNet on
 * an HExecutor thread. Results are moved to the UI thread with post before any dialog or text
 * change. If the stored DEVICE_ID differs from this device's number, the user is asked to confirm
 * and is then logged out; if no record exists, the user is logged out after closing the dialog.
 * Otherwise the device type and id, update time and employee number fill three text views, and
 * unbinding asks for confirmation, calls binding_delete and logs out on success.
 */
package com.symetor.ecpmobile.ecp.vc.main.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.NetUtil;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.util.Date;

public class WoDeSafeBingInfo extends LinearLayout implements View.OnClickListener , BackClickView,Runnable{

    private ViewGroup parentView;
    /**
     * Kept because the logout calls cast it to Activity, so the view has to be built with an
     * Activity context.
     */
    private Context context;
    private JSONObject data ;
    /**
     * Filled in init from userCode; both the query and the delete request send it.
     */
    private String userId = "";
    public WoDeSafeBingInfo(Context context, ViewGroup parent, JSONObject data){
        super(context);
        this.context = context;
        this.parentView = parent;
        this.data = data;
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.wode_bindinfo,this);
        findViewById(R.id.input_submit).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // Read before queryData starts, so the worker thread already has the user code.
        userId = CommonUtil.loginGetUserData(getContext()).optString("userCode");
        queryData();
    }
    private void queryData(){
        //查询绑定信息
        JSONObject obj = new JSONObject();
        // Message 1006 carries this object with a timeout of 40 and the query text; the worker
        // posts 1005 as soon as the call returns, whatever its outcome.
        obj.put("timeout",40);
        obj.put("style",1);
        obj.put("text","正在查询绑定信息");
        HandlerHelper.getInstance().sendMessage(true,0, 1006,obj);
        HExecutor.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                // Runs on an HExecutor thread, so the view is not touched here; showMsg,
                // showMsgNoData and dealBindInfo post back to the UI thread.
                JSONObject result = CCBNet.binding_query(false,userId);
                HandlerHelper.getInstance().sendMessage(true,0, 1005,1,1);
                // A null result, or one that fails MainUtils.is12zero, counts as an error;
                // out=true makes closing the dialog also close this panel.
                if(result==null || !MainUtils.is12zero(result)){
                    //error
                    showMsg("查询设备绑定信息失败",true);return;
                }

                // Only the first record of database_result is used.
                JSONArray argv = result.optJSONArray("database_result");
                // A missing or empty array means there is no binding, and showMsgNoData then logs
                // the user out.
                if(argv==null  || argv.length()==0 ){
                    showMsgNoData("暂无设备绑定信息");return;
                }

                dealBindInfo(argv.optJSONObject(0));
            }
        });
    }

    private void dealBindInfo(final JSONObject obj){
        post(new Runnable() {
            @Override
            public void run() {
                // Compares this device's NetUtil.getUniquNO with the stored DEVICE_ID; any
                // difference means the account is bound elsewhere.
                String id1 = NetUtil.getUniquNO();
                String id2 = obj.optString("DEVICE_ID");
                if(!id1.equals(id2)){
                  //提示绑定到其他设备
                    DialogUtil.getInstance(getContext()).showConfirmDialog(
                            getContext(), "提示","您的账户已绑定到其他设备，并注销当前账户",
                            "确定",

                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    // Logout happens only for the positive button; other
                                    // dismissals keep the user logged in with this panel open.
                                    if(which == DialogInterface.BUTTON_POSITIVE) {
                                        //退出登录
                                        MainUtils.logoutUser((Activity) context);
                                    }
                                }
                            });
                }
                else{
                    ((TextView)findViewById(R.id.textView_01)).setText(obj.optString("DEVICE_TYPE")+"/"+obj.optString("DEVICE_ID"));
                    // UPDATE_TIME is treated as milliseconds since the epoch, as java.util.Date
                    // expects, then formatted with TimeHelper.m_Date1.
                    Date d = new Date(obj.optLong("UPDATE_TIME"));
                    String s = TimeHelper.m_Date1.format(d);
                    ((TextView)findViewById(R.id.textView_02)).setText(s);
                    ((TextView)findViewById(R.id.textView_03)).setText(obj.optString("EMPLOYEE_NO"));
                }

            }
        });
    }
    private void deleteBind(){
        // Follows the same loading-message pattern as queryData, with the unbinding text.
        final JSONObject obj = new JSONObject();
        obj.put("timeout",40);
        obj.put("style",1);
        obj.put("text","正在解除绑定");
        HandlerHelper.getInstance().sendMessage(true,0, 1006,obj);
        HExecutor.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                JSONObject result = CCBNet.binding_delete(userId);
                HandlerHelper.getInstance().sendMessage(true,0, 1005,1,1);
                // A failure shows a dialog with out=false, so the panel stays open for another
                // attempt.
                if(result==null || !MainUtils.is12zero(result)){
                    showMsg("解除设备绑定信息失败",false); return;
                }else{
                    //跳转到登录页 提示解除成功
                    showMsg("解除设备成功",true);
                    // Runs right after the success dialog is posted, on the worker thread, without
                    // waiting for the user to close the dialog.
                    MainUtils.logoutUser((Activity) context);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only removes this panel; no request is made.
            case R.id.back:{//返回
                this.parentView.removeView(this);
            }break;
            case R.id.input_submit:{//注销
                // Only BUTTON_POSITIVE starts deleteBind; any other button just closes the dialog.
                DialogUtil.getInstance(getContext()).showConfirmOrCancel(
                        getContext(), "提示", "您正在解除设备绑定，并注销当前账户", "取消", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                if(which == DialogInterface.BUTTON_POSITIVE) {
                                    deleteBind();
                                }
                            }
                        });
            }break;
        }
    }

    @Override
    public void doBack() {

    }

    @Override
    public void run() {

    }

    /**
     * out decides whether dismissing the dialog also removes this panel from parentView.
     */
    private void showMsg(final String msg ,final boolean out){
        post(new Runnable() {
            @Override
            public void run() {

                DialogUtil.getInstance(getContext()).showConfirmDialog(
                        getContext(),"提示",msg,"确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                if(out) {
                                    WoDeSafeBingInfo.this.parentView.removeView(WoDeSafeBingInfo.this);
                                }
                            }
                        });
            }
        });


    }

    /**
     * Any button closes the dialog, removes the panel and logs out, since no binding record was
     * found.
     */
    private void showMsgNoData(final String msg){
        post(new Runnable() {
            @Override
            public void run() {

                DialogUtil.getInstance(getContext()).showConfirmDialog(
                        getContext(),"提示",msg,"确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                //跳转到登录页 提示绑定信息有问题
                                WoDeSafeBingInfo.this.parentView.removeView(WoDeSafeBingInfo.this);
                                MainUtils.logoutUser((Activity) context);
                            }
                        });
            }
        });


    }
}
