/*
 * Hands the JSON to HWebVC.showLoading and returns its int result as a decimal string, e.g. 3
 * becomes "3"; the context must be an HWebVC.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 显示加载提示，并返回showLoading的结果
 */
public class CMDshowLoading extends BaseCMD {

	public CMDshowLoading(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject json) {
		int target = ((HWebVC) mContext).showLoading(json);
		return mBridge.buildReturn(true, String.valueOf(target));
	}

}
