/*
 * Forwards the request parameters to webviewShot on the hosting activity, which the cast requires
 * to be an HWebVC, and reports success immediately.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDwebviewShot extends BaseCMD {
    public CMDwebviewShot(Activity mContext, WebView mWebView, WebBridge bridge) {
        super(mContext, mWebView, bridge);
    }


    @Override
    public String doWork(JSONObject params) {
        ((HWebVC) mContext).webviewShot(params);

        return mBridge.buildReturn(true, "");
    }
}
