/*
 * Posts the parameter object as a message through HandlerHelper and replies success without
 * waiting for it to be handled.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDopenRN extends BaseCMD {
    public CMDopenRN(Activity mContext, WebView mWebView, WebBridge mBridge) {
        super(mContext, mWebView, mBridge);
    }

    @Override
    public String doWork(JSONObject param) {
        // The reply does not reflect whether any handler receives or acts on this message.
        HandlerHelper.getInstance().sendMessage(true,0,-2357,param);
        return mBridge.buildReturn(true,"");
    }
}
