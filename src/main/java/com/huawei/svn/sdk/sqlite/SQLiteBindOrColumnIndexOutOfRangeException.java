/*
 * Subclass of Android's SQLiteException with a no-argument constructor and one that passes an
 * error message to the superclass.
 */
package com.huawei.svn.sdk.sqlite;

import android.database.sqlite.SQLiteException;

//数据库绑定/索引越界异常
public class SQLiteBindOrColumnIndexOutOfRangeException extends SQLiteException {
	public SQLiteBindOrColumnIndexOutOfRangeException() {}
	public SQLiteBindOrColumnIndexOutOfRangeException(String error) {
		super(error);
	}
}
