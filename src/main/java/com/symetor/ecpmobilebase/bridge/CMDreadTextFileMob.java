/*
 * Reads a text file for a web page through the bridge: the filepath is checked against the app
 * directories, read as bytes, decoded as UTF-8, and the text or a failure message is returned
 * through mBridge.buildReturn.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.UnsupportedEncodingException;

/**
 * H5读取文件
 * @param filepath
 */
public class CMDreadTextFileMob extends BaseCMD {
	
	public CMDreadTextFileMob(Activity activity, WebView webView, WebBridge bridge) {
		super(activity, webView,bridge);
	}

	@Override
	public String doWork(JSONObject param) {
		String filepath = param.optString("filepath");
		
		// A path outside the app directories gets null here, so it ends at the same failure result
		// as an unreadable file.
		byte[] datas = FileHelper.isInAppDirs(filepath) ? FileHelper.readFile(filepath) : null;
		if(datas != null) {
			try {
				String fileContent = new String(datas, "utf-8");
				if(TextUtils.isEmpty(fileContent)) {
					// 未读取到内容
					return mBridge.buildReturn(false, "");
				} else {
					return mBridge.buildReturn(true, fileContent);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// Reached when the bytes are null or the UTF-8 decoding throws.
		return mBridge.buildReturn(false, "读取文件失败");
	}
}
