/*
 * Passes header hiding for the webview described in the request to the HWebVC activity. Its
 * boolean result becomes the reply's success flag.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 隐藏webview头部
 */
public class CMDhideHeader  extends BaseCMD {

	public CMDhideHeader(Activity ctx, WebView w, WebBridge b){
		super(ctx,w,b);

	}
	
	@Override
	public String doWork(JSONObject obj) {

		return mBridge.buildReturn(((HWebVC)mContext).hideWebviewHeader(obj), "");
	}
}
