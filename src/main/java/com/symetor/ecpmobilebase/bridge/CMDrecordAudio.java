/*
 * Checks or creates the directory named by dir, then passes the recording request to HandlerHelper
 * as message 1052, tagged with the WebView's id, and answers the page at once.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.io.File;

/**
 * @param dir 录音文件保存目录
 */
public class CMDrecordAudio extends BaseCMD {
	public CMDrecordAudio(Activity activity, WebView webView,WebBridge bridge) {
		super(activity, webView,bridge);
	}

	@Override
	public String doWork(JSONObject param) {
		String savePath = param.optString("dir");
		String errMsg = "路径错误";
		
		File saveDir = new File(savePath);
		// && binds tighter than ||, so mkdirs is only tried when the path is not already an
		// existing directory.
		if(saveDir.exists() && saveDir.isDirectory() || saveDir.mkdirs()) {
			errMsg = ""; // 为空则执行下面
		}
		if(TextUtils.isEmpty(errMsg)) {
			Object tagObj = mWebView.getTag();
			String webId = tagObj.toString();
			param.put("webId", webId);
			HandlerHelper.getInstance().sendMessage(true, 0, 1052, param);
			return mBridge.buildReturn(true, "");
		} else {
			return mBridge.buildReturn(false, errMsg);
		}
	}
	
}
