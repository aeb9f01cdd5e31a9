/*
 * Encrypts the data field with SecAPI for the given user and security node, after initialising the
 * client and loading the key, and returns the output bytes as a String. Any exception becomes a
 * false reply carrying its message.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import cn.symetor.secapiclient.SecAPI;

import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDencrypt extends BaseCMD {

	public CMDencrypt(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		// Unlike the decrypt command, this reads with optString, so absent fields reach SecAPI as
		// whatever optString returns instead of stopping here.
		String userName = data.optString("userName");
		String secNodeId = data.optString("secNodeId");
		String key = data.optString("key");
		String d = data.optString("data");
		byte[] res;
		try {
			SecAPI.clientInit(userName);
			SecAPI.setKeyInfo_Client(userName, secNodeId, key.getBytes());
			res = SecAPI.pinEncrypt_Client(userName, secNodeId, d.getBytes());

			String result = new String(res);
			return mBridge.buildReturn(true, result);
		} catch (Exception e) {
			e.printStackTrace();
			return mBridge.buildReturn(false, e.getMessage());
		}
	}

}
