/*
 * Forwards a device call to another bridge command chosen by name. funcName is appended to this
 * package name with a CMD prefix, and that class is built with the same Activity, WebView and
 * bridge. Its doWork then runs on the parsed jsonArgs with eventId added, and its reply is
 * returned unchanged.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;

import java.lang.reflect.Constructor;

public class CMDdeviceCall extends BaseCMD {

	public CMDdeviceCall(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		String deviceName = data.getString("deviceName"); // 设备名称
		String funcName = data.getString("funcName"); // 需要调用的函数名称
		String jsonArgs = data.getString("jsonArgs"); // 封装了函数入参的JSON格式字符串
		String eventId = data.optString("eventId");
		JSONObject json = new JSONObject(jsonArgs);
		json.put("eventId", eventId);
		try {            // 按函数名加载同包下的 CMD 类并执行
			// For example, funcName clipboardGet loads
			// com.symetor.ecpmobilebase.bridge.CMDclipboardGet.
			Class<?> mclass = Class.forName(this.getClass().getPackage().getName() + ".CMD" + funcName);
			// The target must declare a constructor taking exactly Activity, WebView and WebBridge
			// and must extend BaseCMD. Otherwise, or if its doWork throws, the error is logged and
			// a false reply with null is returned.
			Constructor<?> constructor = mclass.getDeclaredConstructor(Activity.class, WebView.class, WebBridge.class);
			BaseCMD cmd = (BaseCMD) constructor.newInstance(mContext, mWebView, mBridge);
			return cmd.doWork(json);
		} catch (Exception e) {
			e.printStackTrace();
			DefalutLogger.getInstance().OnError("not find method=" + funcName + "params=" + data);
		}
		return mBridge.buildReturn(false, null);
	}

}
