/*
 * Computes a MAC over page-supplied data with the SecAPI client. It initializes a client for the
 * user, loads the key for the security node, and then runs the MAC over the UTF-8 bytes of the
 * data.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import cn.symetor.secapiclient.SecAPI;

import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDgenerateMac extends BaseCMD {

	public CMDgenerateMac(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		String userName = jsonObject.optString("userName");
		String secNodeId = jsonObject.optString("secNodeId");
		String key = jsonObject.optString("key");
		String data = jsonObject.optString("data");
		try {
			// Initialization must come before setKeyInfo_Client and mac_Client, and all three
			// calls use the same userName.
			SecAPI.clientInit(userName);
			SecAPI.setKeyInfo_Client(userName, secNodeId, key.getBytes());
			byte[] macBytes = SecAPI.mac_Client(userName, secNodeId,
					data.getBytes("utf-8"));
			String mac = new String(macBytes);
			return mBridge.buildReturn(true, mac);
		} catch (Exception e) {
			e.printStackTrace();
			return mBridge.buildReturn(false, null);
		}
	}

}
