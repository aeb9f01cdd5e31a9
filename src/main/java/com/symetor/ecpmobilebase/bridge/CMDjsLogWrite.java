/*
 * Stores one LogInfo2 row built from level, type and logStr, with an empty fourth value. Replies
 * success once the insert completes.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilebase.bean.LogInfo2;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;

public class CMDjsLogWrite extends BaseCMD {

	public CMDjsLogWrite(Activity ctx, WebView w, WebBridge b) {
		super(ctx, w, b);

	}

	@Override
	public String doWork(JSONObject obj) {
		int level = obj.optInt("level");
		String type = obj.optString("type");
		String logStr = obj.optString("logStr");
		try {
			DBHelper.getInstance().openDB();
			DBHelper.getInstance().insert(
					new LogInfo2(level, type, logStr, ""));


		} catch (Exception e) {
			e.printStackTrace();
			DefalutLogger.getInstance().OnError(
					"存储日志信息异常:" + e.getMessage());
			return mBridge.buildReturn(false, "");
		} finally {
			// The database is closed whether the insert succeeds or throws, and success is
			// returned only after that.
			DBHelper.getInstance().closeDB();
		}
		return mBridge.buildReturn(true, "");
	}
}
