/*
 * Bridge command that copies srcFile to targetFile with FileHelper.copyFile and reports its
 * boolean outcome through buildReturn.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.FileHelper;

/**
 * 复制文件
 *
 */
public class CMDcopyFile2 extends BaseCMD {

	public CMDcopyFile2(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		String f1 = data.optString("srcFile");
		String f2 = data.optString("targetFile");

		// Both paths must be non-blank and accepted by isInAppDirs; otherwise false is returned
		// and nothing is copied.
		if (null == f1 || f1.trim().length() == 0 || null == f2 || f2.trim().length() == 0 || !FileHelper.isInAppDirs(f1, f2)) {
			return mBridge.buildReturn(false, null);
		}

		boolean res = FileHelper.copyFile(f1, f2);
		return mBridge.buildReturn(res, null);
	}

}
