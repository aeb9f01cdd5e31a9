/*
 * Handles logout by clearing the globally cached "__userp" entry to an empty string. It then
 * finishes the hosting activity and returns success. finish only schedules the close, so the
 * return value is still built and returned.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 用于通知宿主：当前用户退出登录。清除用户信息并关闭当前界面
 */
public class CMDuserLogout extends BaseCMD {
    public CMDuserLogout(Activity context, WebView webView, WebBridge bridge) {
        super(context, webView, bridge);
    }

    @Override
    public String doWork(JSONObject data) {
        GlobalDataHelper.getInstance().put("__userp","");
        mContext.finish();
        return mBridge.buildReturn(true, "");
    }
}
