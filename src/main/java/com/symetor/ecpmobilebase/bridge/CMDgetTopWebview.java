/*
 * Returns the string form of the hosting screen's top WebView to the page.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 获取当前窗口的 webview
 */
public class CMDgetTopWebview extends BaseCMD {

	public CMDgetTopWebview(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		// mContext must be an HWebVC, and the payload is the WebView's toString() result, not the
		// page content or URL.
		return mBridge.buildReturn(true, ((HWebVC) mContext).getTopWebview()
				.toString());
	}

}
