/*
 * Bridge command that passes the "index" field, read as a string and empty when absent, to the
 * host MainActivity's setBottomBarSelect, then answers success.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.activity.MainActivity;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDswicthBottomBarItem extends BaseCMD{

	public CMDswicthBottomBarItem(Activity context, WebView webView, WebBridge bridge) {
		super(context, webView, bridge);
	}

	@Override
	public String doWork(JSONObject data) {
		String index = data.optString("index");
		((MainActivity)mContext).setBottomBarSelect(index);
		return mBridge.buildReturn(true, "");
	}

}
