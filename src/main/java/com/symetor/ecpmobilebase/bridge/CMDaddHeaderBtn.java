/*
 * Bridge command that ignores its data and always answers success with an empty payload.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDaddHeaderBtn extends BaseCMD{

	public CMDaddHeaderBtn(Activity context, WebView webView, WebBridge bridge) {
		super(context, webView, bridge);
	}

	@Override
	public String doWork(JSONObject data) {
		return mBridge.buildReturn(true, "");
	}
	
}
