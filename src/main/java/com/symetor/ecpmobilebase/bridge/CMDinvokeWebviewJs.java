/*
 * Passes the request to the HWebVC activity to run script in a webview. Replies success
 * immediately, without waiting for the script to run.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 执行webView中的js
 */
public class CMDinvokeWebviewJs extends BaseCMD {

    public CMDinvokeWebviewJs(Activity ctx, WebView w, WebBridge b){
        super(ctx,w,b);
    }

    @Override
    public String doWork(JSONObject obj) {

        ((HWebVC)mContext).doInvokeWebviewJS(obj);

        return mBridge.buildReturn(true, "");
    }

}
