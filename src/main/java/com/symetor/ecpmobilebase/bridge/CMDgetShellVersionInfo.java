/*
 * Returns the fixed payload {"isRelease":true} to the page, reporting a release build whatever the
 * device or request input.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 获取壳配置信息
 */
public class CMDgetShellVersionInfo extends BaseCMD {

	public CMDgetShellVersionInfo(Activity context, WebView webview,
			WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		JSONObject json = new JSONObject();
		json.put("isRelease", true);
		return mBridge.buildReturn(true, json.toString());
	}

}
