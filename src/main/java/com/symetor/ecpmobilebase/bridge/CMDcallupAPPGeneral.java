/*
 * Launches another installed app by package, optionally naming its activity class, and passes it a
 * string parameter. doWork copies the request into fields, the launch runs later on the background
 * executor, and the outcome goes back to JavaScript under the event id.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.CommHelper;

/**
 * app应用唤起
 *
 */
public class CMDcallupAPPGeneral extends BaseCMD implements Runnable{
    private String appPackage;
    private String appSchame;
    private String eventId;
    private String param;
    public CMDcallupAPPGeneral(Activity context,WebView webview, WebBridge bridge) {
        super(context,webview,bridge);
    }

    @Override
    public String doWork(JSONObject jsonObj) {
       appPackage=jsonObj.optString("appPackage");
       appSchame=jsonObj.optString("appSchame");
       eventId=jsonObj.optString("eventId");
       param=jsonObj.optString("param");
       HExecutor.getInstance().addRun(this);
       return mBridge.buildReturn(true, "");
    }
    @Override
    public void run() {
        // Every failure path reports code "001", whether the app is missing, has no launch intent
        // or throws on start.
        if(!CommHelper.isInstallAPK(mContext, appPackage)){
            DefalutLogger.getInstance().OnError("目标应用未安装！");
            mBridge.callJS(eventId,false,"001");
            return;
        }
        try {
            Intent intent=new Intent();
            // A non-empty appSchame is used as the activity class name inside appPackage; without
            // it the package's default launch intent is used.
            if(!CommHelper.checkNull(appSchame)){
                intent.setComponent(new ComponentName(appPackage,appSchame));
            }else{
                intent=mContext.getPackageManager().getLaunchIntentForPackage(appPackage);
                if(intent==null){
                    mBridge.callJS(eventId,false,"001");
                    return;
                }
            }
            // The parameter reaches the launched app under the extra key "param".
            Bundle bundle = new Bundle();
            bundle.putString("param", param);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            mBridge.callJS(eventId,true,"");
        } catch (Exception e) {
            e.printStackTrace();
            mBridge.callJS(eventId,false,"001");
        }
    }

}
