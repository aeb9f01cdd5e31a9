/*
 * Asks the hosting HWebVC to close the web view whose id is given as webviewID, and passes its
 * boolean result straight into the reply.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 关闭webview
 */
public class CMDcloseWebview extends BaseCMD {

	public CMDcloseWebview(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		// The cast requires the command to run inside an HWebVC; any other Activity type throws
		// ClassCastException here.
		HWebVC hwvc = (HWebVC) mContext;
		boolean res = hwvc.closeWebview(data.optInt("webviewID"));
		return mBridge.buildReturn(res, "");
	}

}
