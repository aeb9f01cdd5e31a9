/*
 * Bridge command that deletes the path named by srcFile and returns whether FileHelper.deleteFile
 * reported success.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;

/**
 * 删除文件或目录
 *
 */
public class CMDdeleteFile extends BaseCMD {

	public CMDdeleteFile(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		String f1 = data.optString("srcFile");

		// A blank path, or one that isInAppDirs rejects, returns false, so nothing is deleted.
		if (null == f1 || f1.trim().length() == 0 || !FileHelper.isInAppDirs(f1)) {
			return mBridge.buildReturn(false, null);
		}

		boolean res = FileHelper.deleteFile(new File(f1));
		return mBridge.buildReturn(res, null);
	}

}
