/*
 * Accepts the hide-bottom-bar request and replies success with an empty value, leaving the screen
 * unchanged.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 隐藏底部栏，当前不做任何操作
 */
public class CMDhideBottomBar extends BaseCMD {

	public CMDhideBottomBar(Activity ctx, WebView w, WebBridge b){
		super(ctx,w,b);

	}
	
	@Override
	public String doWork(JSONObject obj) {
		return mBridge.buildReturn(true, "");
	}
}
