/*
 * Returns, as a decimal string, how many loading views the hosting screen currently shows.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 获取当前web窗口加载框数量
 */
public class CMDgetLoadingCount extends BaseCMD {

	public CMDgetLoadingCount(Activity context, WebView webview,
			WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		// The cast requires the command to be built with an HWebVC; any other Activity throws
		// ClassCastException.
		return mBridge.buildReturn(true,
				"" + ((HWebVC) mContext).getLoadingViewCount());
	}

}
