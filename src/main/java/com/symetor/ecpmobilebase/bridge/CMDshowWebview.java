/*
 * Forwards the command JSON to the hosting HWebVC's showWebview and returns success right after;
 * the context must be an HWebVC or the cast fails.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 打开WebView界面
 */
public class CMDshowWebview extends BaseCMD {

	public CMDshowWebview(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject json) {
		((HWebVC) mContext).showWebview(json);

		return mBridge.buildReturn(true, "");
	}

}
