/*
 * Deletes the app's picture directory as a bridge command. doWork hands this object to
 * HExecutor.addRun and at once builds a success reply, and run does the deletion. The reply
 * therefore never reflects whether the deletion worked, since run returns nothing and the result
 * of deleteFile is ignored.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;

public class CMDclearWebviewCache extends BaseCMD implements Runnable {

	public CMDclearWebviewCache(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		HExecutor.getInstance().addRun(this);
		return mBridge.buildReturn(true, "");
	}

	@Override
	public void run() {
		FileHelper.deleteFile(EnvironmentHelper.getAppPicDir());
	}

}
