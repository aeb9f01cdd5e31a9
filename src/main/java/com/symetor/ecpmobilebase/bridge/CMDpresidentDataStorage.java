/*
 * Saves a key/value pair from the page into the in-memory GlobalDataHelper store when type is "0",
 * or into the web SharedPreferences store otherwise, where CMDpresidentDataGetparams reads it
 * back.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDpresidentDataStorage extends BaseCMD {
	
	public CMDpresidentDataStorage(Activity activity, WebView webView, WebBridge bridge) {
		super(activity, webView,bridge);
	}

	@Override
	public String doWork(JSONObject param) {
		String key = param.optString("key");
		String value = param.optString("value");
		String sType = param.optString("type");
		boolean isReplace = param.optBoolean("bForceUpdate", true);	// 是否替换已存在值
		
		if(key == null || value == null) {
			return mBridge.buildReturn(false, null);
		}
		
		if("0".equals(sType)){
			// Leaving out bForceUpdate means replace; with false, an existing key keeps its old
			// value and the call still reports success below.
			if(isReplace || !GlobalDataHelper.getInstance().containKey(key)) {
				GlobalDataHelper.getInstance().put(key, value);
			}
		}else{
			if(isReplace || !SharedPreferencesHelper.getWebSP().hasKey(key)) {
				SharedPreferencesHelper.getWebSP().put(key, value);
			}
		}
		return mBridge.buildReturn(true, null);
	}
}
