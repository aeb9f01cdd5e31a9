/*
 * Deletes one stored key, either from GlobalDataHelper when "type" is "0" or from the web
 * SharedPreferences otherwise.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 删除存储的数据
 */
public class CMDpresidentDataDel extends BaseCMD {
    public CMDpresidentDataDel(Activity mContext, WebView mWebView, WebBridge mBridge) {
        super(mContext, mWebView, mBridge);
    }

    @Override
    public String doWork(JSONObject param) {
        String key = param.optString("key");
        if (key == null)
            return mBridge.buildReturn(false, null);
        String type = param.optString("type");
        // Only "0" selects the global store; a missing type or any other value, including "1",
        // deletes from the web SharedPreferences.
        if ("0".equals(type)) {
            GlobalDataHelper.getInstance().clear(key);
        } else
            SharedPreferencesHelper.getWebSP().clear(key);
        // Success is reported whether or not the key existed.
        return mBridge.buildReturn(true, null);
    }

}
