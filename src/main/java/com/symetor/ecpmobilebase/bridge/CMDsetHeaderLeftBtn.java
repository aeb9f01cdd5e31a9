/*
 * Records the requested left-button action in GlobalDataHelper under app_left_action, defaulting
 * to "default". It then has the hosting HWebVC set up the left header button and returns that
 * result, so the activity must be an HWebVC.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * H5设置应用头部左侧按钮
 *
 */
public class CMDsetHeaderLeftBtn extends BaseCMD {

	public CMDsetHeaderLeftBtn(Activity activity, WebView webView,WebBridge bridge) {
		super(activity, webView,bridge);
	}

	@Override
	public String doWork(JSONObject param) {
		GlobalDataHelper.getInstance().put("app_left_action", param.optString("actionType", "default"));
		boolean flag = ((HWebVC) mContext).setHeaderLeftButton(param);
		return mBridge.buildReturn(flag, "");
	}
}
