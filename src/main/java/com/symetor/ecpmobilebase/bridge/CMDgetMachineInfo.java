/*
 * Returns the device MAC and IP address as a JSON array holding one object, always as success.
 * Keys are left out when NetUtil returns null, so a device with neither value yields [{}].
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.NetUtil;

/**
 * 获取机器信息
 */
public class CMDgetMachineInfo extends BaseCMD {

	public CMDgetMachineInfo(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		String mac = NetUtil.getMacAddress(mContext);
		String ip = NetUtil.getIpAddress(mContext);
		JSONArray jArr = new JSONArray();
		JSONObject json = new JSONObject();
		// Unlike the single-value IP and MAC commands, empty strings are kept here and only null
		// is skipped.
		if (mac != null) {
			json.put("MAC", mac);
		}
		if (ip != null) {
			json.put("IP", ip);
		}
		jArr.put(json);
		return mBridge.buildReturn(true, jArr.toString());
	}

}
