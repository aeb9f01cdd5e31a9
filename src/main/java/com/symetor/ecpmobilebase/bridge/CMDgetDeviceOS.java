/*
 * Builds a JSON object with the fixed type "Android", the OS release string and the brand/model,
 * and returns it serialized as the success payload.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 获取设备操作系统信息
 */
public class CMDgetDeviceOS extends BaseCMD {

	public CMDgetDeviceOS(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		JSONObject json = new JSONObject();
		json.put("type", "Android");
		try {
			// Concatenating with an empty string turns a null release into the text "null" instead
			// of a missing key.
			json.put("version", "" + Build.VERSION.RELEASE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, brand "google" and model "Pixel" give "google/Pixel".
		json.put("device", Build.BRAND + "/" + Build.MODEL);
		return mBridge.buildReturn(true, json.toString());
	}

}
