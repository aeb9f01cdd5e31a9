/*
 * Turns remote JavaScript debugging on or off through the shared debug helper and reports whether
 * the switch succeeded.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilebase.JSDebugUtil;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * JS远端调试
 */
public class CMDJSDebug extends BaseCMD {

    public CMDJSDebug(Activity context,WebView webview, WebBridge bridge) {
        super(context,webview,bridge);
    }

    @Override
    public String doWork(JSONObject jsonObj) {
        String returnStr = "";
        // The flag defaults to true, so a request without "exejs" enables debugging.
        boolean enable = jsonObj.optBoolean("exejs", true);
        boolean result = JSDebugUtil.getInstance().setEnableDebug(enable);
        return mBridge.buildReturn(result, returnStr);
    }
}
