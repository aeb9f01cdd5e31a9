/*
 * Reports the size of the file at the page-supplied fullPath as text. A path that
 * CommHelper.checkNull rejects gives a false result with an empty string.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.FileHelper;

/**
 * 获取文件大小
 */
public class CMDgetFileSize extends BaseCMD {

	public CMDgetFileSize(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		String fullPath = jsonObject.optString("fullPath");
		if (CommHelper.checkNull(fullPath)) {
			return mBridge.buildReturn(false, "");
		} else {
			// The helper's value is turned into text by string concatenation and always reported
			// as success, whatever that value is.
			return mBridge.buildReturn(true, "" + FileHelper.getFileSize(fullPath));
		}
	}

}
