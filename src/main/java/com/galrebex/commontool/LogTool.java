/*
 * Static Android logging: both ilog overloads write at info level under logTag, but only while
 * onOff is true, and it starts false.
 */
package com.galrebex.commontool;

import android.util.Log;

public class LogTool {
	public static boolean onOff = false;
	public static String logTag = "verify app";

	public static void setLogTag(String tag) {
		logTag = tag;
	}

	public static void ilog(String key, String value) {
		if (onOrOff() == false) {
			return;
		}
		
		Log.i(logTag, key+": "+value);
	}
	
	public static void ilog(String log) {
		if (onOrOff() == false) {
			return;
		}
		
		Log.i(logTag, log);
	}

	public static boolean onOrOff() {
		return onOff;
	}

}
