/*
 * Runs one SQL string from the caller on the org database or the default one and replies with the
 * result rows as a JSON array. For the default database, autoCommit (true when absent) makes the
 * command open the database before the statement and close it after. With false it neither opens
 * nor closes, so the connection is in whatever state earlier openDB and closeDB commands left. A
 * null result from either database is reported as a failure.
 */
package com.symetor.rn.bridge.cmd;

import android.content.Context;

import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.db.OrgDBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.rn.bridge.BaseRNCMD;

public class CMDexecSql extends BaseRNCMD {

    public CMDexecSql(Context context) {
        super(context);
    }

    @Override
    public JSONObject doWork(JSONObject params) {

        String sqlStr = params.optString("sqlStr");
        String dbName = params.optString("dbName", "default");
        boolean autoCommit = params.optBoolean("autoCommit", true);

        if (sqlStr == null || dbName == null) {
            return buildFail();
        }

        // Trimming keeps leading whitespace from stopping the select check below from matching.
        sqlStr = sqlStr.trim();
        JSONArray result = null;

        if (dbName.equals("orgDB")) {
            result = runOrgDb(sqlStr, autoCommit);
        } else {
            result = runDefault(sqlStr, autoCommit);
        }

        if (result == null) {
            return buildFail();
        } else {
            return buildOk(result);
        }
    }

    public JSONArray runOrgDb(String sqlStr, boolean autoCommit) {
        return OrgDBHelper.instance.execSQL(sqlStr, autoCommit);
    }

    public JSONArray runDefault(String sqlStr, boolean autoCommit) {
        if (autoCommit) {
            DBHelper.getInstance().openDB();
        }

        JSONArray result = null;

        // (?s) lets the dot span newlines, so "SELECT *\nFROM t" is lower-cased, matches, and is
        // run as a query; "select*from t" has no whitespace after select and is run through
        // execSql instead.
        if (sqlStr.toLowerCase().matches("(?s)^select\\s.*")) {
            result = DBHelper.getInstance().execQuerySQL(sqlStr, new String[]{});
        } else {
            DBHelper.getInstance().execSql(sqlStr, new String[]{});
            // A non-query returns an empty array, so doWork reports success rather than failure.
            result = new JSONArray();
        }

        if (autoCommit) {
            DBHelper.getInstance().closeDB();
        }

        return result;
    }
}
