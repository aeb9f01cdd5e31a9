/*
 * Appends one time-stamped line per call to a per-day log file and locates the caller's source
 * position for messages. Any failure while logging is printed to standard output instead of being
 * thrown, so callers can log just before throwing without risk.
 */
package com.dalverio.crypto.adv;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;

public class Jlog {
	public static String getLineInfo(){
        // Element 1 is the method that called getLineInfo, so the result names the caller's file
        // and line.
        StackTraceElement ste = new Throwable().getStackTrace()[1];
        return "["+ste.getFileName() + "] [" + ste.getLineNumber()+"] ";
	}

	public static void writelog(String funName, String message, Object... parm) {
	try {
		String OS = System.getProperty("os.name");
		
		java.text.SimpleDateFormat nowDay = new java.text.SimpleDateFormat("yyyyMMdd");
		String nowDayStr = nowDay.format(new Date().getTime());
		
		File file=null;
		File newfile = null;
		// On Windows one fixed folder holds a file per day; elsewhere each day gets its own folder
		// under HOME/log with a fixed file name.
		if (OS.startsWith("Windows")) {
			file = new File("C:\\jcryptoapi");
			newfile = new File("C:\\jcryptoapi\\jcryptoapi" + nowDayStr +".log");
		}
		else
		{
			String envPath = System.getenv("HOME");
		
			file = new File(envPath + "/log/" + nowDayStr);
			newfile = new File(envPath + "/log/" + nowDayStr+ "/jcryptoapi.log" );
		}
		if (!file.exists()) {
		file.mkdirs();
		}
		if(!newfile.exists()){
		newfile.createNewFile();
		}
		
		RandomAccessFile ra = new RandomAccessFile(newfile, "rw");

		// 往日志中写入数据
		java.text.SimpleDateFormat cToday = new java.text.SimpleDateFormat("HH:mm:ss");
		String toadyStr = cToday.format(new Date().getTime());
		// The message is a String.format pattern filled from parm, so a placeholder such as %1$d
		// needs an integer argument; a mismatch throws and lands in the catch below.
		String str = "[" + toadyStr + "] "+ funName + ":" + String.format(message, parm) +"\r\n";
		
		// Seeking to the current length makes every write an append rather than an overwrite.
		ra.seek(ra.length());
		ra.write(str.getBytes());
		ra.close();
		
		} catch(Exception e) { 
			// Logging errors are swallowed here and never reach the caller.
			System.out.println(e.getMessage()); 
		}
	}
}
