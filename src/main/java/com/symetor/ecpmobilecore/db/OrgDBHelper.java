/*
 * Follows the same single-connection pattern for a second database path set by init. openDB reuses
 * an open handle or opens a new one through DBUtil, closeDB drops it, and execSQL with manual true
 * wraps one statement in its own open and close.
 */
package com.symetor.ecpmobilecore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.ecpmobilecore.json.JSONArray;

public class OrgDBHelper {
    private static String _dbPath = "";
    private static Context _ctx;
    public static OrgDBHelper instance;
    private SQLiteDatabase _db;

    public static void init(Context ctx, String dbPath) {
        _dbPath = dbPath;
        _ctx = ctx;
        instance = new OrgDBHelper(ctx);
    }

    private OrgDBHelper(Context ctx) {
    }

    public boolean openDB() {
        if (null != _ctx) {
            if (_db == null || (!_db.isOpen()))
                _db = DBUtil.openDB(_ctx, _dbPath);
            return true;
        } else
            return false;
    }

    public void closeDB() {
        DBUtil.closeDB(_db);
        _db = null;
    }

    public JSONArray execSQL(String sql, boolean manual){
        if (manual) openDB();
        JSONArray ret = DBUtil.execSQL(_db, sql);
        if (manual) closeDB();
        return ret;
    }

    /**
     * Does not open the database itself, so openDB must come first and closeDB afterwards.
     */
    public boolean batchInsert(String tableName, JSONArray jsonArray) {
        return DBUtil.batchInsert(_db, tableName, jsonArray);
    }

}
