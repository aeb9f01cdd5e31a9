/*
 * Queries LogInfo2 log rows, filtered by whichever of level, type, startTime, endTime, logId and
 * logStr are present. Returns the rows newest first by createTime as a JSON array.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilebase.bean.LogInfo2;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取日志信息
 */
public class CMDjsLogRead extends BaseCMD {

	public CMDjsLogRead(Activity ctx, WebView w, WebBridge b) {
		super(ctx, w, b);

	}

	@Override
	public String doWork(JSONObject obj) {
		try {
			String whr = "";
			DBHelper.getInstance().openDB();
			List<String> args = new ArrayList<String>();
			if (obj.has("level")) {
				// Each field that is present appends a placeholder clause ending in "and" and adds
				// its value to args in the same order, which keeps clauses and arguments aligned.
				whr += " level = ? and ";
				args.add("" + obj.optInt("level"));
			}
			if (obj.has("type")) {
				whr += " type = ? and ";
				args.add("" + obj.optString("type"));
			}
			if (obj.has("startTime")) {
				whr += " createTime >= ? and ";
				args.add("" + obj.optString("startTime"));
			}
			if (obj.has("endTime")) {
				whr += " createTime <= ? and ";
				args.add("" + obj.optString("endTime"));
			}
			if (obj.has("logId")) {
				whr += " logId = ? and ";
				args.add("" + obj.optString("logId"));
			}
			if (obj.has("logStr")) {
				// The value is passed to LIKE as given, so any wildcards must already be in
				// logStr.
				whr += " logStr like ? and ";
				args.add("" + obj.optString("logStr"));
			}
			// 去掉末尾多余的 "and"
			whr = whr.trim();
			if (whr.length() > 0) {
				whr = whr.substring(0, whr.length() - 3);
			}
			List<LogInfo2> lis = (List<LogInfo2>) DBHelper.getInstance().query(
					LogInfo2.class, whr, args.toArray(new String[args.size()]),
					"", "", "createTime desc ", 1, 1000);
			JSONArray jar = new JSONArray();
			// A null result from the query yields an empty array, "[]".
			if (lis != null) {
				for (LogInfo2 li : lis) {
					jar.put(li.toJSON());
				}
			}
			return mBridge.buildReturn(true, jar.toString());
		} catch (Exception e) {
			e.printStackTrace();
			DefalutLogger.getInstance().OnError(
					"读取日志信息异常:" + e.getMessage());
			return mBridge.buildReturn(false, "");
		} finally {
			DBHelper.getInstance().closeDB();
		}
	}
}
