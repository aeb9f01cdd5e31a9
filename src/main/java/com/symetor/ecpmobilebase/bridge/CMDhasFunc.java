/*
 * Tells the page whether a bridge command exists by looking for a class in this package named
 * "CMD" plus the given funcName.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 获得客户端是否有这个函数
 */
public class CMDhasFunc extends BaseCMD {

	public CMDhasFunc(Activity ctx, WebView w, WebBridge b){
		super(ctx,w,b);

	}
	
	@Override
	public String doWork(JSONObject obj) {
		 // 需要检查的函数名
		String funcName = obj.optString("funcName");
		// An empty or missing funcName gets a failure reply rather than a successful "false".
		if (TextUtils.isEmpty(funcName)) {
			 return mBridge.buildReturn(false, "funcName is null");
		}
        try {
            // For funcName "hideHeader" this loads com.symetor.ecpmobilebase.bridge.CMDhideHeader.
            // A class that cannot be found throws, which is reported as a successful "false".
            String className = getClass().getPackage().getName() + ".CMD" + funcName;
            Class<?> cls = Class.forName(className);
            if (cls != null) {
                return mBridge.buildReturn(true, "true");
            } else {
                return mBridge.buildReturn(true, "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return mBridge.buildReturn(true, "false");
        }
	}
}
