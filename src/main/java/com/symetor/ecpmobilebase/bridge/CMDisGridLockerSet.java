/*
 * Bridge command that answers whether a gesture pattern is stored, without changing anything.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDisGridLockerSet extends BaseCMD{

	public CMDisGridLockerSet(Activity context, WebView webView, WebBridge bridge) {
		super(context, webView, bridge);
	}

	@Override
	public String doWork(JSONObject data) {
		JSONObject jsData = new JSONObject();
		String pwdStr =SharedPreferencesHelper.getInstance().getString("pwd", "");
		// A missing "pwd" defaults to "", so both absent and empty give {"set": false}; any other
		// value gives {"set": true}, always as a successful return.
		if("".equals(pwdStr)){
			jsData.put("set", false);
		}else{
			jsData.put("set", true);
		}
		return mBridge.buildReturn(true,jsData.toString());
	}

}
