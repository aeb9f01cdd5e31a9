/*
 * Passes the page's parameters to the hosting HWebVC to set the right header button and returns
 * its boolean result; the activity must be an HWebVC for the cast to succeed.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * H5设置应用头部右侧按钮
 *
 */
public class CMDsetHeaderRightBtn extends BaseCMD {

	public CMDsetHeaderRightBtn(Activity activity, WebView webView,WebBridge bridge) {
		super(activity, webView,bridge);
	}

	@Override
	public String doWork(JSONObject param) {
		boolean flag = ((HWebVC) mContext).setHeaderRightButton(param);
		return mBridge.buildReturn(flag, "");
	}
}
