/*
 * Ignores its request and always answers with a failure result and empty data.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 改变底部按钮状态
 */
public class CMDbottomBarStatus extends BaseCMD{

    public CMDbottomBarStatus(Activity context,WebView webview,  WebBridge bridge) {
        super(context,webview,bridge);
    }

    @Override
    public String doWork(JSONObject jsonObj) {
        return mBridge.buildReturn(false,"");
    }

}
