/*
 * Opens the org database when dbName is exactly "orgDB" and the default database otherwise,
 * replying success with an empty result. It runs on the main thread through the inherited
 * isRunMainThread, and precedes CMDexecSql calls made with autoCommit false, which do not open the
 * default database themselves.
 */
package com.symetor.rn.bridge.cmd;

import android.content.Context;

import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.db.OrgDBHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.rn.bridge.BaseRNCMD;

public class CMDopenDB extends BaseRNCMD {

    public CMDopenDB(Context context) {
        super(context);
    }

    @Override
    public JSONObject doWork(JSONObject params) {

        String dbName = params.optString("dbName", "default");

        if (dbName.equals("orgDB")) {
            OrgDBHelper.instance.openDB();
        } else {
            DBHelper.getInstance().openDB();
        }

        return buildOk();
    }
}
