/*
 * Runs one SQL statement once for each row of a JSON array, in either the org database or the
 * default one as chosen by dbName. It runs on a background thread because isRunMainThread returns
 * false. Each run opens the database, inserts, then closes it; any exception is caught in doWork
 * and reported as a failure that echoes the SQL text.
 */
package com.symetor.rn.bridge.cmd;

import android.content.Context;

import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.db.DBUtil;
import com.symetor.ecpmobilecore.db.OrgDBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.rn.bridge.BaseRNCMD;

public class CMDbatchInsert extends BaseRNCMD {

    public CMDbatchInsert(Context context) {
        super(context);
    }

    @Override
    public boolean isRunMainThread() {
        return false;
    }

    @Override
    public JSONObject doWork(JSONObject params) {

        String sqlStr = params.optString("sqlStr");
        // Only the exact value "orgDB" selects the org database; any other value, or a missing
        // key, uses the default one.
        String dbName = params.optString("dbName", "default");
        JSONArray dataArr = params.optJSONArray("dataArr");

        try {
            if (dbName.equals("orgDB")) {
                runOrgDb(sqlStr, dataArr);
            } else {
                runDefault(sqlStr, dataArr);
            }

            // The reply's result is the SQL string itself, not a row count.
            return buildOk(sqlStr);
        } catch (Exception e) {
            e.printStackTrace();
            return buildFail(sqlStr);
        }
    }

    public void runDefault(String sqlStr, JSONArray dataArr) {
        // Opening and closing around the insert means callers need not send an openDB command
        // first.
        DBHelper.getInstance().openDB();
        DBUtil.batchInsert(DBHelper.getInstance().getWriteDB(), sqlStr, dataArr);
        DBHelper.getInstance().closeDB();
    }

    public void runOrgDb(String sqlStr, JSONArray dataArr) {
        OrgDBHelper.instance.openDB();
        OrgDBHelper.instance.batchInsert(sqlStr, dataArr);
        OrgDBHelper.instance.closeDB();
    }
}
