/*
 * Accepts the bottom-bar command and returns success with empty data; the JSON is ignored and no
 * view changes here.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDshowBottomBar extends BaseCMD {

	public CMDshowBottomBar(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject json) {
		return mBridge.buildReturn(true, "");
	}
}
