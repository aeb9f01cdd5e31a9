/*
 * Bridge command that removes the stored gesture pattern under "pwd", so CMDisGridLockerSet then
 * reports set false; it answers success.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDclearGridLockerKey extends BaseCMD{

	public CMDclearGridLockerKey(Activity context, WebView webView, WebBridge bridge) {
		super(context, webView, bridge);
	}

	@Override
	public String doWork(JSONObject data) {
		SharedPreferencesHelper.getInstance().clear("pwd");
		return mBridge.buildReturn(true, "");
	}

}
