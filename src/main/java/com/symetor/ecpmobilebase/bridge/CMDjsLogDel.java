/*
 * Deletes stored LogInfo2 log rows inside one transaction. Their ids come from the logIDs field,
 * which is a JSON array written as a string, such as ["a","b"].
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilebase.bean.LogInfo2;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;

/**
 * 删除日志信息
 */
public class CMDjsLogDel extends BaseCMD {

	public CMDjsLogDel(Activity ctx, WebView w, WebBridge b) {
		super(ctx, w, b);

	}

	@Override
	public String doWork(JSONObject obj) {
		try {
			String ids = obj.optString("logIDs");
			JSONArray idsArray = new JSONArray(ids);
			DBHelper.getInstance().openDB();
			DBHelper.getInstance().beginTransaction();
			for (int i = 0; i < idsArray.length(); i++) {
				String id = idsArray.optString(i);
				DBHelper.getInstance().deleteById(LogInfo2.class, id);
			}
			// The commit runs only after every delete has succeeded; an exception skips it and
			// returns failure.
			DBHelper.getInstance().commitTransaction();
			return mBridge.buildReturn(true, "");

		} catch (Exception e) {
			e.printStackTrace();
			DefalutLogger.getInstance().OnError("删除日志信息异常:" + e.getMessage());
			return mBridge.buildReturn(false, "");
		} finally {
			// The database is closed on both the success and the failure path.
			DBHelper.getInstance().closeDB();
		}
	}
}
