/*
 * Renames a file in place for the web bridge, but only when FileHelper.isInAppDirs accepts both
 * the source path and the target path.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;

public class CMDmoveFile extends BaseCMD {
	public CMDmoveFile(Activity mContext,WebView mWebView,WebBridge mBridge) {
		super(mContext,mWebView,mBridge);
	}

	@Override
	public String doWork(JSONObject param) {	
		String src = param.optString("srcFile");
		// The target is the source's parent directory plus name; && skips renameFile2 when the
		// check fails, so false is returned.
		return mBridge.buildReturn(
				FileHelper.isInAppDirs(src, new File(new File(src).getParentFile(), param.optString("name")).getPath())
						&& FileHelper.renameFile2(src,
						param.optString("name")),null);
	}
}
