/*
 * Returns the app's home directory path to the page with a trailing file separator appended, so
 * callers can append file names directly.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;

import java.io.File;

/**
 * 获取应用本地沙箱目录
 */
public class CMDgetAppFolder extends BaseCMD {

	public CMDgetAppFolder(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		String path = EnvironmentHelper.getAppHomeDir() + File.separator;
		return mBridge.buildReturn(true, path);
	}

}
