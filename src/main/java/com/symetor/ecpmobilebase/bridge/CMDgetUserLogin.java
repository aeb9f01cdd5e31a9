/*
 * Reads the account name and password from the global data cache under "__usern" and "__userp".
 * Returns them to the page as JSON text with the fields userID and userPwd.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 获得会话中用户账号
 */
public class CMDgetUserLogin extends BaseCMD {

    public CMDgetUserLogin(Activity ctx, WebView w, WebBridge b) {
        super(ctx, w, b);

    }

    @Override
    public String doWork(JSONObject obj) {
        String userID = GlobalDataHelper.getInstance().getString("__usern");
        String userPwd = GlobalDataHelper.getInstance().getString("__userp");
        JSONObject loginObj = new JSONObject();
        loginObj.put("userID", userID);
        loginObj.put("userPwd", userPwd);
        return mBridge.buildReturn(true, loginObj.toString());
    }
}
