/*
 * Base for bridge commands that take a JSON request and return a string reply, giving each
 * subclass the activity, its WebView and the bridge.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 命令基类
 */
public abstract class BaseCMD {
    protected Activity mContext;
    protected WebView mWebView;
    protected WebBridge mBridge;

    public BaseCMD(Activity context, WebView webview, WebBridge bridge) {
        mContext = context;
        mWebView = webview;
        mBridge = bridge;
    }
    
    public abstract String doWork(JSONObject jsonObj);
    
}
