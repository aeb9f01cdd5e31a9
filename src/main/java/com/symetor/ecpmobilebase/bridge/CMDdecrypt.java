/*
 * Decrypts the data field through SecAPI for the given user and security node. It initialises the
 * client, loads the key, decrypts the data bytes and returns the result decoded as a String. Any
 * exception from these three calls becomes a false reply carrying its message.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import cn.symetor.secapiclient.SecAPI;

import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDdecrypt extends BaseCMD {

	public CMDdecrypt(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		// These fields are read outside the try, so a failure from getString leaves doWork instead
		// of producing a false reply.
		String userName = data.getString("userName");
		String secNodeId = data.getString("secNodeId");
		String key = data.getString("key");
		String d = data.getString("data");
		byte[] res;
		try {
			SecAPI.clientInit(userName);
			SecAPI.setKeyInfo_Client(userName, secNodeId, key.getBytes());
			res = SecAPI.pinDecrypt_Client(userName, secNodeId, d.getBytes());

			String result = new String(res);
			return mBridge.buildReturn(true, result);
		} catch (Exception e) {
			e.printStackTrace();
			return mBridge.buildReturn(false, e.getMessage());
		}
	}

}
