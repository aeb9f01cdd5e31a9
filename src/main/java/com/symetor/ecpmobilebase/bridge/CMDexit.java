/*
 * Shuts the app down through IntentHelper.ShutDownAPP and then builds a false reply with null,
 * which is returned only if that call comes back.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.IntentHelper;

public class CMDexit extends BaseCMD {

	public CMDexit(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		IntentHelper.ShutDownAPP();
		return mBridge.buildReturn(false, null);
	}

}
