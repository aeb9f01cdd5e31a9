/*
 * Asks the hosting activity, which must be an HWebVC, to fill in details of the current webview
 * from the request object. Returns that object to the page as JSON text.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 获取当前页面webviewId
 */
public class CMDgetWebviewID extends BaseCMD {

    public CMDgetWebviewID(Activity ctx, WebView w, WebBridge b){
        super(ctx,w,b);

    }

    @Override
    public String doWork(JSONObject obj) {
        obj = ((HWebVC)mContext).getCurrentWebviewInfo(obj);
        return mBridge.buildReturn(true, obj.toString());
    }
}
