/*
 * Singleton logger for the "appjs" tag that starts at level ALL, writes each passing message to
 * logcat and, when file output is on, appends a timestamped line to a per-day "_logjs.txt" file.
 * Unlike DefalutLogger, it never consults the delegate logger. Its file handling repeats
 * DefalutLogger's: long entries are truncated, then encoded and written through a stream that is
 * swapped when the date changes and recreated past 4,096,000 bytes. Its stream fields are its own,
 * so it does not share a stream with DefalutLogger.
 */
package com.symetor.ecpmobilecore.log;

import android.util.Log;

import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.File;
import java.io.FileOutputStream;

public class JSLogger extends BaseLogger
{

	private static JSLogger mLogger = new JSLogger();	
	private final String TAG = "appjs";
	private FileOutputStream mFOS;
	private File mFOSFile;

	private JSLogger()
	{
		// Starts at ALL, so every level is logged until setLoggerLevel raises it.
		mLevel = ALL;
	}

	public static JSLogger getInstance()
	{
		return mLogger;
	}

	/**
	 * 显示Debug信息
	 * 
	 * @param info
	 */
	public void OnDebug(String info)
	{
		if (mLevel <= DEBUG)
		{
			// Logs straight to logcat; a delegate set through setLogger has no effect here.
			Log.d(TAG, info);
			if (mIsLoggerOutFile)
			{
				OnWriteLogger(new StringBuffer().append("# d ## ")
						.append(TimeHelper.getCurrentStamp(1)).append(" # ").append(info).append("\n").toString());
			}
		}
	}

	/**
	 * 显示Info信息
	 * 
	 * @param info
	 */
	public void OnInfo(String info)
	{
		if (mLevel <= INFO)
		{
			Log.i(TAG, info);
			if (mIsLoggerOutFile)
			{
				OnWriteLogger(new StringBuffer().append("# i ## ")
						.append(TimeHelper.getCurrentStamp(1)).append(" # ").append(info).append("\n").toString());
			}
		}
	}

	/**
	 * 显示Warn信息
	 * 
	 * @param info
	 */
	public void OnWarn(String info)
	{
		if (mLevel <= WARN)
		{
			Log.w(TAG, info);
			if (mIsLoggerOutFile)
			{
				OnWriteLogger(new StringBuffer().append("# w ## ")
						.append(TimeHelper.getCurrentStamp(1)).append(" # ").append(info).append("\n").toString());
			}
		}
	}

	/**
	 * 显示Error信息
	 * 
	 * @param info
	 */
	public void OnError(String info)
	{
		if (mLevel <= ERROR)
		{
			Log.e(TAG, info);
			if (mIsLoggerOutFile)
			{
				OnWriteLogger(new StringBuffer().append("# e ## ")
						.append(TimeHelper.getCurrentStamp(1)).append(" # ").append(info).append("\n").toString());
			}
		}
	}

	/**
	 * 写入日志信息
	 */
	public void OnWriteLogger(String info)
	{
		if(!mIsLoggerOutFile)
		{
			return;
		}
		initLoggerFileOut();
		if(mFOS == null)
			return;
		try
		{
			// Same 600-character cap as DefalutLogger; a 650-character entry is stored as its
			// first 600 characters plus "......\n".
			if(info != null && info.length() > 600)
			{
				// 限制单个写入信息为600个字
				info = info.substring(0, 600) + "......\n";
			}
			byte[] writeText = encodeString(info);			
			mFOS.write(writeText);
			mFOS.flush();
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG,"写入日志信息失败,"+e.getMessage());
		}
	}
	/**
	 * 打开当天日志文件的输出流，文件过大时先删除再重建
	 */
	private void initLoggerFileOut()
	{
		if(mLoggerOutFolderPath == null)
			return;
		// The "_logjs.txt" suffix keeps these entries in a file apart from DefalutLogger's
		// "_log.txt" for the same day.
		File writeFile = new File(mLoggerOutFolderPath+File.separator+TimeHelper.getCurrentDate(4)+"_logjs.txt");
		if(mFOS != null && !writeFile.equals(mFOSFile))
		{
			try{
				mFOS.close();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			mFOS = null;
		}
		mFOSFile = writeFile;
		// Past 4,096,000 bytes the day's file is deleted and restarted empty rather than rotated.
		if( writeFile.length() > 4096000)
		{
			// 如果要写入的超过4M的内容，采取清空所有内容的办法，也一定程度控制log文件的大小
			if(mFOS != null)
			{
				try{
					mFOS.close();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			if(writeFile.exists())
			{
				writeFile.delete();
			}
			try
			{
				mFOS = new FileOutputStream(writeFile,true);
			} catch (Exception e1)
			{
				e1.printStackTrace();
				Log.e(TAG,"初始化日志信息失败,"+e1.getMessage());
				mFOS = null;
			}
		}else
		{
			// The open stream is reused for the same day; a new one is created only after a date
			// change or a failed earlier open.
			if(mFOS == null)
			{
				try
				{
					mFOS = new FileOutputStream(writeFile,true);
				} catch (Exception e1)
				{
					e1.printStackTrace();
					Log.e(TAG,"初始化日志信息失败,"+e1.getMessage());
					mFOS = null;
				}
			}
		}
	}
	
}
