/*
 * Returns the list of running webviews, as reported by the hosting HWebVC activity, converted to
 * text. The request object is not read.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 获取当前运行的webview列表
 */
public class CMDgetWebviewList extends BaseCMD {

	public CMDgetWebviewList(Activity ctx, WebView w, WebBridge b){
		super(ctx,w,b);

	}
	
	@Override
	public String doWork(JSONObject obj) {
		
		return mBridge.buildReturn(true, ((HWebVC)mContext).getWebviewList().toString());
	}
}
