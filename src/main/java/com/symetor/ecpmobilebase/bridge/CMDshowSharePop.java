/*
 * Posts message code 1008 through HandlerHelper, whose handler does the work elsewhere; the
 * command JSON is ignored and success returns at once.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDshowSharePop extends BaseCMD {

	public CMDshowSharePop(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject json) {
		HandlerHelper.getInstance().sendMessage(true, 0, 1008);
		return mBridge.buildReturn(true, "");
	}
}
