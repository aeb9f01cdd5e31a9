/*
 * Forwards the whole parameter object to the hosting HWebVC's noteAllWebview and returns its
 * boolean as success; a host activity of any other type throws ClassCastException.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDnotifyAllWebview extends BaseCMD {
    public CMDnotifyAllWebview(Activity mContext,WebView mWebView,WebBridge mBridge) {
        super(mContext,mWebView,mBridge);
    }

    @Override
    public String doWork(JSONObject param) {

        return mBridge.buildReturn(((HWebVC) mContext).noteAllWebview(param), "");
    }
}
