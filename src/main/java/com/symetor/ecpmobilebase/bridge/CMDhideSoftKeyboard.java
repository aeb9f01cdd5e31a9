/*
 * Hides the soft keyboard tied to the bridge webview's window through InputMethodManager and
 * replies success.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 隐藏软键盘
 */
public class CMDhideSoftKeyboard extends BaseCMD {

	public CMDhideSoftKeyboard(Activity ctx, WebView w, WebBridge b){
		super(ctx,w,b);

	}
	
	@Override
	public String doWork(JSONObject obj) {
		//获取InputMethodManager类来操作键盘
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);  
		// Flags of 0 ask the input method to hide whether the keyboard was shown implicitly or
		// explicitly.
		imm.hideSoftInputFromWindow(mWebView.getWindowToken(), 0); 
		return mBridge.buildReturn(true, ""); 
	}
}
