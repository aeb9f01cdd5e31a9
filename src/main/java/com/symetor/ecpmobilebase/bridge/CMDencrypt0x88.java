/*
 * Encrypts a buffer of count bytes, each set to 0x88, with SecAPI under the given user, security
 * node and key, and returns the output as a String. Failures are logged and replied as false with
 * the exception message.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import cn.symetor.secapiclient.SecAPI;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;

public class CMDencrypt0x88 extends BaseCMD {

	public CMDencrypt0x88(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		String userName = data.optString("userName");
		String secNodeId = data.optString("secNodeId");
		String key = data.optString("key");
		int count = data.optInt("count");
		
		// count comes from optInt. Zero yields an empty buffer, and a negative value makes the
		// array allocation throw NegativeArraySizeException outside the try.
		byte[] d = new byte[count];
		for(int i=0; i<count; i++){
			d[i] = (byte) 0x88;
		}
		
		byte[] res;
		try {
			SecAPI.clientInit(userName);
			SecAPI.setKeyInfo_Client(userName, secNodeId, key.getBytes());
			
			res = SecAPI.pinEncrypt_Client(userName, secNodeId, d);

			String result = new String(res);
			return mBridge.buildReturn(true, result);
		} catch (Exception e) {
			e.printStackTrace();
			DefalutLogger.getInstance().OnError("encrypt0x88", e);
			return mBridge.buildReturn(false, e.getMessage());
		}
	}

}
