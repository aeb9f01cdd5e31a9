/*
 * Always answers with a failure carrying the message that the interface is deprecated, whatever
 * the command JSON holds.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDshellSecure extends BaseCMD {

	public CMDshellSecure(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject json) {
		return mBridge.buildReturn(false, "接口弃用");
	}
}
