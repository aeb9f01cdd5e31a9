/*
 * Bridge command that ignores its data, changes nothing and always answers success with an empty
 * payload.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 操作标题栏按钮
 *
 */
public class CMDoperateHeaderBtn extends BaseCMD{

	public CMDoperateHeaderBtn(Activity context, WebView webView, WebBridge bridge) {
		super(context, webView, bridge);
	}

	@Override
	public String doWork(JSONObject data) {
		return mBridge.buildReturn(true, "");
	}
	
}
