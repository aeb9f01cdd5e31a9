/*
 * Runs a SQL string from the bridge against either the orgDB helper or the default DBHelper and
 * returns the rows as a JSONArray string. autoCommit (default true) decides whether the default
 * database is opened before the statement and closed after it; for orgDB the flag is passed on to
 * OrgDBHelper.execSQL. A null array is reported as failure with an empty string.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.db.OrgDBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 执行SQL语句。可选参数autoCommit默认true，为true时在执行前后打开和关闭数据库。
 */
public class CMDexecSql extends BaseCMD {

	public CMDexecSql(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		String sql = data.optString("sqlStr");
		String dbName = data.optString("dbName", "default");
		boolean synchronize = data.optBoolean("autoCommit", true);// 可选参数，是否自动打开和关闭数据库
		if (sql == null || dbName == null) {
			return mBridge.buildReturn(false, null);
		}
		// Trimming lets the select test in runDefault see the leading keyword even when the input
		// starts with whitespace.
		sql = sql.trim();
		JSONArray ja = null;
		if (dbName.equals("orgDB")) {
			ja = runOrgDb(sql, synchronize);
		} else {
			ja = runDefault(sql, synchronize);
		}

		String res = ja == null ? "" : ja.toString();
		boolean error = ja == null ? true : false;
		return mBridge.buildReturn(!error, res);
	}

	public JSONArray runOrgDb(String sql, boolean synchronize) {
		return OrgDBHelper.instance.execSQL(sql, synchronize);
	}

	public JSONArray runDefault(String sql, boolean synchronize) {
		// With autoCommit false the database is left as it is, so opening and closing depend on
		// earlier and later calls, such as the closeDB command.
		if(synchronize == true) {
			DBHelper.getInstance().openDB();
		}
		JSONArray ja;
		// The text is lowercased and (?s) lets the dot span newlines, so "SELECT id\nFROM t" runs
		// as a query that returns rows. Any other statement runs through execSql and yields an
		// empty array.
		if (sql.toLowerCase().matches("(?s)^select\\s.*")) {
			ja = DBHelper.getInstance().execQuerySQL(sql, new String[0]);
		} else {
			DBHelper.getInstance().execSql(sql, new String[0]);
			ja = new JSONArray();
		}
		if (synchronize == true) {
			DBHelper.getInstance().closeDB();
		}
		return ja;
	}

}
