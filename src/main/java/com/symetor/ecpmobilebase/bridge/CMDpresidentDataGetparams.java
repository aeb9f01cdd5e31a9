/*
 * Reads a value by key for the page, from the in-memory GlobalDataHelper store when type is "0"
 * and from the web SharedPreferences store otherwise; CMDpresidentDataStorage writes these same
 * two stores.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDpresidentDataGetparams extends BaseCMD {
	
	public CMDpresidentDataGetparams(Activity activity, WebView webView,WebBridge bridge) {
		super(activity, webView,bridge);
	}

	@Override
	public String doWork(JSONObject param) {
		String key = param.optString("key");
		if(key == null) {
			return mBridge.buildReturn(false, null);
		}
		String sType = param.getString("type");
		
		String sValue = null;
		if("0".equals(sType)){
			sValue = GlobalDataHelper.getInstance().get(key);
		}else{
			sValue = SharedPreferencesHelper.getWebSP().getString(key, null);
		}
		// A stored value is returned with success, while an absent one gives failure with an empty
		// string.
		if(sValue != null) {
			return mBridge.buildReturn(true, sValue);
		}else{
			return mBridge.buildReturn(false, "");
		}
	}
}
