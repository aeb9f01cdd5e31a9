/*
 * Clears an entire data store chosen by "type": "0" clears GlobalDataHelper, "1" clears the web
 * SharedPreferences, and other values do nothing.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 清除存储的数据
 * 
 * 
 */
public class CMDpresidentDataClear extends BaseCMD {
    public CMDpresidentDataClear(Activity mContext, WebView mWebView, WebBridge mBridge) {
        super(mContext, mWebView, mBridge);
    }

    @Override
    public String doWork(JSONObject param) {
        boolean bl = doClear(param.optString("type", "-1"));
        return mBridge.buildReturn(bl, null);
    }

    /**
     * Static so callers can clear stores without a command instance. It always returns true, so
     * the default type "-1" or an unknown type still reports success after clearing nothing.
     */
    public static boolean doClear(String type) {
        if ("0".equals(type)) {
            GlobalDataHelper.getInstance().clearAll();
        } else if ("1".equals(type)) {
            SharedPreferencesHelper.getWebSP().clearAll();
        }
        return true;
    }
}
