/*
 * Wraps an Android SQLite database with static helpers that open or create a private database
 * file, close it when open, run SQL text, and insert many rows in one transaction. Query results
 * come back as a JSON array of objects, one per row, keyed by column name with each value read as
 * a string. Failures are printed and signalled by a null or false return rather than thrown.
 */
package com.symetor.ecpmobilecore.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

public class DBUtil {

    public static SQLiteDatabase openDB(Context context, String path) {
        return context.openOrCreateDatabase(path,
                Context.MODE_PRIVATE, null);
    }

    public static void closeDB(SQLiteDatabase db) {
        if (db != null) {
            if (db.isOpen()) {
                db.close();
            }
        }
    }

    // SELECT statements return their rows; other statements return an empty array
    public static JSONArray execSQL(SQLiteDatabase db, String sql) {
        if (db != null && db.isOpen()) {
            try {
                // The test runs on lower-cased text and needs "select" plus whitespace at the very
                // start, so a query with leading spaces or beginning with WITH takes the execSQL
                // branch; "(?s)" lets the dot span newlines.
                if (sql.toLowerCase().matches("(?s)^select\\s.*")) {
                    return rawQuery(db, sql, new String[0]);
                } else {
                    db.execSQL(sql);
                    return new JSONArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static JSONArray rawQuery(SQLiteDatabase db, String sql, String[] params) {
        JSONArray result = new JSONArray();
        try {
            Cursor dbCursor = db.rawQuery(sql, params);
            while (dbCursor.moveToNext()) {
                JSONObject tmp = new JSONObject();
                // Every value is read through getString, so numbers come out in their text form.
                for (String columnName : dbCursor.getColumnNames()) {
                    try {
                        tmp.put(columnName,
                                dbCursor.getString(dbCursor
                                        .getColumnIndex(columnName)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A row where no column was put is skipped, so the result can be shorter than the
                // cursor's row count.
                if (tmp.length() > 0) {
                    result.put(tmp);
                }
            }
            dbCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public static boolean batchInsert(SQLiteDatabase db, String tableName, JSONArray rows) {
        if (db != null && db.isOpen()) {
            db.beginTransaction();
            try {
                // The tableName argument is compiled as the whole statement, so it must be a
                // complete INSERT with ? placeholders; item i of each inner array binds
                // placeholder i+1.
                SQLiteStatement stmt = db.compileStatement(tableName);
                for (int location = 0; location < rows.length(); location++) {
                    // Keeps values from a longer earlier row from staying bound when the next row
                    // is shorter.
                    stmt.clearBindings();
                    JSONArray row = rows.optJSONArray(location);
                    for (int inc = 0; inc < row.length(); inc++) {
                        stmt.bindString(inc + 1, row.optString(inc));
                    }
                    stmt.executeInsert();
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Commits only with the success mark; a batch that failed on a row is rolled back.
                db.endTransaction();
            }
        }
        return false;
    }
}
