/*
 * Looks up the device MAC address through NetUtil and returns it to the page, or reports failure
 * when no usable address is found.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.NetUtil;

/**
 * 获取设备MAC地址
 */
public class CMDgetDeviceMac extends BaseCMD {

	public CMDgetDeviceMac(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		String mac = NetUtil.getMacAddress(mContext);
		// Null and whitespace-only strings both count as no address and give a false result with
		// no payload.
		if (mac != null && mac.trim().length() != 0) {
			return mBridge.buildReturn(true, mac);
		} else {
			return mBridge.buildReturn(false, null);
		}
	}
}
