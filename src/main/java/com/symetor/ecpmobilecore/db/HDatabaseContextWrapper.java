/*
 * Redirects Android database files to the app's home directory. Any database opened, created or
 * deleted through this context takes its path from getDatabasePath, which places the file under
 * the folder that EnvironmentHelper.getAppHomeSubFile resolves and adds a .db suffix when it is
 * missing.
 */
package com.symetor.ecpmobilecore.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.ecpmobilecore.util.EnvironmentHelper;

import java.io.File;

public class HDatabaseContextWrapper extends ContextWrapper {
    public HDatabaseContextWrapper(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // "orders" becomes "orders.db" and "orders.db" is kept as is, so both names reach the same
        // file; a null name throws here.
        if (!name.endsWith(".db") ) name += ".db";

        File res = EnvironmentHelper.getAppHomeSubFile(name);
        return res;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
    }

    @Override
    public boolean deleteDatabase(String name) {
        return SQLiteDatabase.deleteDatabase(getDatabasePath(name));
    }
}
