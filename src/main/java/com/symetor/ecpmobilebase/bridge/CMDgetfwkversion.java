/*
 * Returns the client application version string from CommHelper to the page as a successful result
 * and ignores the request object.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

/**
 * 获取当前客户端版本
 */
public class CMDgetfwkversion extends BaseCMD {

	public CMDgetfwkversion(Activity ctx, WebView w, WebBridge b){
		super(ctx,w,b);

	}
	
	@Override
	public String doWork(JSONObject obj) {
		String version = CommHelper.getAppVersion(mContext);
		return mBridge.buildReturn(true, version);
	}
}
