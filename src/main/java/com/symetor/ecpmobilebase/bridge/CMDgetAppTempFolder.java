/*
 * Returns the absolute path of the app's temporary directory to the page; unlike the app-folder
 * command, no trailing separator is added.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;

/**
 * 获取app临时目录
 */
public class CMDgetAppTempFolder extends BaseCMD {

	public CMDgetAppTempFolder(Activity context, WebView webview,
			WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		return mBridge.buildReturn(true,
				EnvironmentHelper.getAppTmpDir().getAbsolutePath());
	}

}
