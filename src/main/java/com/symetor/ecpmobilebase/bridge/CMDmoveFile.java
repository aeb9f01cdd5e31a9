package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.FileHelper;

public class CMDmoveFile extends BaseCMD {
	public CMDmoveFile(Activity mContext,WebView mWebView,WebBridge mBridge) {
		super(mContext,mWebView,mBridge);
	}

	@Override
	public String doWork(JSONObject param) {	
		// Nothing is checked here. Whatever renameFile2 returns for srcFile and name is the
		// command's result.
		return mBridge.buildReturn(
				FileHelper.renameFile2(param.optString("srcFile"),
						param.optString("name")),null);
	}
}
