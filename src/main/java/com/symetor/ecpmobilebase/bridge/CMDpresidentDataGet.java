/*
 * Reads one stored value by key, from GlobalDataHelper when "type" is "0" or from the web
 * SharedPreferences otherwise. It returns the value on success and a failure with empty data when
 * none is found.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 获取保存的数据
 */
public class CMDpresidentDataGet extends BaseCMD {
    public CMDpresidentDataGet(Activity mContext, WebView mWebView, WebBridge mBridge) {
        super(mContext, mWebView, mBridge);
    }

    @Override
    public String doWork(JSONObject param) {

        String key = param.optString("key");
        if (key == null)
            return mBridge.buildReturn(false, null);
        String value;
        // String.valueOf turns the stored type into text before the comparison below, so a numeric
        // 0 and the text "0" both select the global store.
        String type = String.valueOf(param.get("type"));
        if ("0".equals(type)) {
            value = GlobalDataHelper.getInstance().get(key);
        } else
            value = SharedPreferencesHelper.getWebSP().getString(key, null);
        // A null value, meaning the key is absent, becomes a failed reply with an empty string,
        // not null.
        if (value != null)
            return mBridge.buildReturn(true, value);
        return mBridge.buildReturn(false, "");
    }
}
