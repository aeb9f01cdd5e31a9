/*
 * When an app with a fixed package is installed, starts its launcher activity by component name
 * and passes the event id and the web view's tag. Otherwise it returns a failure result with a
 * fixed message.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

public class CMDygqd2tool extends BaseCMD {
    public CMDygqd2tool(Activity mContext, WebView mWebView, WebBridge bridge) {
        super(mContext, mWebView, bridge);
    }


    @Override
    public String doWork(JSONObject params) {
        String webId = this.mWebView.getTag().toString();
        String eventId = params.optString("eventId");
        if (!CommHelper.isInstallAPK(mContext, "com.symetor.ecpmobiletool")) {
            return this.mBridge.buildReturn(false, "未安装开户易应用");
        } else {
            Intent paramsIntent = new Intent("android.intent.action.MAIN");
            paramsIntent.addCategory("android.intent.category.LAUNCHER");
            paramsIntent.setComponent(new ComponentName("com.symetor.ecpmobiletool", "com.symetor.ecpmobiletool.vc.StartVC"));
            // The extra key is "enventId", so the receiving activity has to read it under that
            // exact name.
            paramsIntent.putExtra("enventId", eventId);
            paramsIntent.putExtra("webId", webId);
            // startActivity returns nothing to this app, so success means only that the launch was
            // requested.
            this.mContext.startActivity(paramsIntent);
            return this.mBridge.buildReturn(true, "");
        }
    }
}
