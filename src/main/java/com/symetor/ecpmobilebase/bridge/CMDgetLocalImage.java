/*
 * Reads an image from a local path and returns it Base64-encoded through BitmapHelper. A blank
 * path and a blank encoding both give a false result with no payload.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.BitmapHelper;

/**
 * 获取本地图片(以Base64返回)
 */
public class CMDgetLocalImage extends BaseCMD {

	public CMDgetLocalImage(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		String localPath = jsonObject.optString("localPath");
		// The path is checked first, so the helper is never called for empty input.
		if (localPath == null || localPath.trim().length() == 0) {
			return mBridge.buildReturn(false, null);
		}

		String base64 = BitmapHelper.imgToBase64(localPath);
		if (base64 == null || base64.trim().length() == 0) {
			return mBridge.buildReturn(false, null);
		} else {
			return mBridge.buildReturn(true, base64);
		}
	}
}
