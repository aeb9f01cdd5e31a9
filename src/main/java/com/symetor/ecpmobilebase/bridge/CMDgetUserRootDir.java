/*
 * Returns the application home directory from EnvironmentHelper to the page as a string and
 * ignores the request object.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;

/**
 * 获取用户账号根目录
 */
public class CMDgetUserRootDir extends BaseCMD {

    public CMDgetUserRootDir(Activity ctx, WebView w, WebBridge b){
        super(ctx,w,b);

    }

    @Override
    public String doWork(JSONObject obj) {

        return mBridge.buildReturn(true, EnvironmentHelper.getAppHomeDir().toString());
    }
}
