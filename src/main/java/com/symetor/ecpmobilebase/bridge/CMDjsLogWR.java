/*
 * Writes one LogInfo row from the page's type and msg fields and replies success or failure.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilebase.bean.LogInfo;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;

/**
 * 记录日志的方法
 */
public class CMDjsLogWR extends BaseCMD {

	public CMDjsLogWR(Activity ctx, WebView w, WebBridge b) {
		super(ctx, w, b);

	}

	@Override
	public String doWork(JSONObject obj) {
		String type = obj.optString("type");
		String msg = obj.optString("msg");
		// The request is rejected here only when optString returns null for either field.
		if (type == null || msg == null) {
			return mBridge.buildReturn(false, null);
		}
		try {
			DBHelper.getInstance().openDB();
			DBHelper.getInstance().insert(new LogInfo(type, msg));
			DBHelper.getInstance().closeDB();
			return mBridge.buildReturn(true, null);
		} catch (Exception ex) {
			// Failures are logged with the prefix "I_jsLogWR-" and reported to the page as false.
			DefalutLogger.getInstance().OnError("I_jsLogWR-" + ex.getMessage());			
			return mBridge.buildReturn(false, null);
		}

	}
}
