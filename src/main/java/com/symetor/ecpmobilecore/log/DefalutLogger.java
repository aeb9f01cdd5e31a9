/*
 * Singleton logger that filters messages by level, then either forwards them to a delegate logger
 * or writes them to logcat under tag "app" and, when file output is on, appends a timestamped line
 * to a per-day file. OnWriteLogger truncates long entries, encodes them through the base class and
 * writes them to a stream that initLoggerFileOut opens, swaps when the date changes and recreates
 * once the file passes about 4 MB. The stream and its file stay in fields between calls; each
 * write first calls initLoggerFileOut, then writes and flushes.
 */
package com.symetor.ecpmobilecore.log;

import android.util.Log;

import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.File;
import java.io.FileOutputStream;

public class DefalutLogger extends BaseLogger
{

	/**
	 * Created eagerly at class load; the private constructor leaves getInstance as the way to
	 * obtain it.
	 */
	private static DefalutLogger mLogger = new DefalutLogger();
	private final String TAG = "app";
	private FileOutputStream mFOS;
	private File mFOSFile;

	/**
	 * 默认文件输出日志文件Logger
	 */
	private DefalutLogger()
	{
	}

	public static DefalutLogger getInstance()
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
		// Passes when the configured level is DEBUG or lower; with the default NONE nothing is
		// emitted.
		if (mLevel <= DEBUG)
		{
			// A delegate takes the message entirely: no logcat output or file line is produced
			// here.
			if (mOtherLogger != null)
			{
				mOtherLogger.OnDebug(info);
			} else
			{
				Log.d(TAG, info);
				if (mIsLoggerOutFile)
				{
					// The line format is "# d ## " + timestamp + " # " + message + newline, where
					// the letter marks the level.
					OnWriteLogger(new StringBuffer().append("# d ## ")
							.append(TimeHelper.getCurrentStamp(1)).append(" # ").append(info).append("\n").toString());
				}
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
			if (mOtherLogger != null)
			{
				mOtherLogger.OnInfo(info);
			} else
			{
				Log.i(TAG, info);
				if (mIsLoggerOutFile)
				{
					OnWriteLogger(new StringBuffer().append("# i ## ")
							.append(TimeHelper.getCurrentStamp(1)).append(" # ").append(info).append("\n").toString());
				}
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
			if (mOtherLogger != null)
			{
				mOtherLogger.OnWarn(info);
			} else
			{
				Log.w(TAG, info);
				if (mIsLoggerOutFile)
				{
					OnWriteLogger(new StringBuffer().append("# w ## ")
							.append(TimeHelper.getCurrentStamp(1)).append(" # ").append(info).append("\n").toString());
				}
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
			if (mOtherLogger != null)
			{
				mOtherLogger.OnError(info);
			} else
			{
				Log.e(TAG, info);
				if (mIsLoggerOutFile)
				{
					OnWriteLogger(new StringBuffer().append("# e ## ")
							.append(TimeHelper.getCurrentStamp(1)).append(" # ").append(info).append("\n").toString());
				}
			}
		}
	}

	/**
	 * 显示Error信息及异常堆栈
	 */
	public void OnError(String info, Throwable t)
	{
		// Overrides the base version so the trace comes from Log.getStackTraceString; the
		// delegate, level and file rules of OnError(String) still apply.
		OnError(info + "\n" + Log.getStackTraceString(t));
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
		// Opens, swaps or recreates the day's stream before each write; a null stream afterwards
		// means there is no folder or the open failed, and the entry is dropped.
		initLoggerFileOut();
		if(mFOS == null)
			return;
		try
		{
			// An entry of 700 characters keeps its first 600 and gains "......\n"; the entry's own
			// trailing newline is cut with the rest.
			if(info != null && info.length() > 600)
			{
				// 限制单个写入信息为600个字
				info = info.substring(0, 600) + "......\n";
			}
			// The bytes are plain UTF-8 or XOR-encoded, depending on the base encode flag.
			byte[] writeText = encodeString(info);			
			mFOS.write(writeText);
			// Flushing after each entry keeps the file current if the process ends.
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
		// One file per day in the folder, named from TimeHelper.getCurrentDate(4) plus "_log.txt".
		File writeFile = new File(mLoggerOutFolderPath+File.separator+TimeHelper.getCurrentDate(4)+"_log.txt");
		// A file that differs from last time means the date has moved on, so the old stream is
		// closed before the new one opens.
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
		// length() reads the size on disk, and the limit is 4,096,000 bytes; above it the stream
		// is closed, the file deleted and a fresh append stream opened, so that day's earlier
		// entries are lost.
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
			// A stream is opened only once per day's file; when the date changes the previous
			// stream is closed above and the new day's file is opened here.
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
