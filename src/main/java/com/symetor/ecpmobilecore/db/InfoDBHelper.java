/*
 * Holds one SQLite connection for the path given to init, opened only when needed, and passes SQL
 * through DBUtil. init must run first, because instance stays null until then and openDB needs the
 * stored context. Callers either pass manual true so a single call opens and closes the database,
 * or call openDB and closeDB themselves around several calls.
 */
package com.symetor.ecpmobilecore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.ecpmobilecore.json.JSONArray;

public class InfoDBHelper {
    private static String _dbPath = "";
    private static Context _ctx;
    public static InfoDBHelper instance;
    private SQLiteDatabase _db;

    public static void init(Context ctx, String dbPath) {
        _dbPath = dbPath;
        _ctx = ctx;
        instance = new InfoDBHelper(ctx);
    }

    private InfoDBHelper(Context ctx) {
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

    /**
     * With manual false, _db must already be open from openDB; after closeDB it is null until
     * openDB runs again.
     */
    public JSONArray execSQL(String sql, boolean manual) {
        if (manual) openDB();
        JSONArray ret = DBUtil.execSQL(_db, sql);
        if (manual) closeDB();
        return ret;
    }

    public JSONArray rawQuery(String sql, String[] args, boolean manual) {
        if (manual) openDB();
        JSONArray ret = DBUtil.rawQuery(_db, sql, args);
        if (manual) closeDB();
        return ret;
    }

    public boolean batchInsert(String tableName, JSONArray jsonArray) {
        return DBUtil.batchInsert(_db, tableName, jsonArray);
    }
}
