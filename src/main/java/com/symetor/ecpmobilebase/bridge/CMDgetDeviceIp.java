/*
 * Looks up the device IP address through NetUtil and returns it to the page, or reports failure
 * when no usable address is found.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.NetUtil;

/**
 * 获取设备IP地址
 */
public class CMDgetDeviceIp extends BaseCMD {

	public CMDgetDeviceIp(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		String ip = NetUtil.getIpAddress(mContext);
		// Null and whitespace-only strings both count as no address and give a false result with
		// no payload.
		if (ip != null && ip.trim().length() != 0) {
			return mBridge.buildReturn(true, ip);
		} else {
			return mBridge.buildReturn(false, null);
		}
	}
}
