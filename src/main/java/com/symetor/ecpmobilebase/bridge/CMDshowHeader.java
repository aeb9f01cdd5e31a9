/*
 * Passes the command JSON to the hosting HWebVC to show its web view header, then returns success;
 * the hosting activity must be an HWebVC or the cast throws.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDshowHeader extends BaseCMD {

	public CMDshowHeader(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject json) {
		((HWebVC) mContext).showWebviewHeader(json);
		return mBridge.buildReturn(true, "");
	}

}
