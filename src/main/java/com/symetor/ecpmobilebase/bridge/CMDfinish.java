/*
 * Bridge command that closes the hosting Activity and reports success to the page.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDfinish extends BaseCMD {

	public CMDfinish(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		mContext.finish();
		// Success is returned right after finish() is requested; the framework tears the Activity
		// down afterwards.
		return mBridge.buildReturn(true, null);
	}
}
