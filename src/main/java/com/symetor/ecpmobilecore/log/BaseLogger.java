/*
 * Shared base for the app's loggers: it holds the level, the file-output switches, an optional
 * delegate logger and a XOR-style byte encoder that subclasses apply before writing log files. The
 * abstract On* hooks receive finished text, while the Throwable overloads append a newline and the
 * full stack trace before calling them. encode pads to a multiple of the key length and inverts
 * each XORed byte; decode undoes the XOR and the inversion but keeps the padding. The setters only
 * store fields, and subclasses read those fields on each log call.
 */
package com.symetor.ecpmobilecore.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class BaseLogger
{

	/**
	 * Severities in ascending order; subclasses emit a message when mLevel is at most its
	 * severity, so ALL (0) passes everything and NONE (5) passes nothing.
	 */
	public final static int ALL = 0;
	public final static int DEBUG = 1;
	public final static int INFO = 2;
	public final static int WARN = 3;
	public final static int ERROR = 4;
	public final static int NONE = 5;
	
	// 日志级别
	protected int mLevel = NONE;
	
	// 业务自己实现的其他的logger
	protected BaseLogger mOtherLogger;	
	
	// 日志输出文件
	protected String mLoggerOutFolderPath;
	
	// 是否输出日志文件
	protected boolean mIsLoggerOutFile;
	
	// 是否对日志进行加密
	protected boolean encode = false;
	
	// 对称加密的密钥
	protected byte[] encodeKey = "LOG_ENCODE_KEY".getBytes();
	
	/**
	 * 是否将日志记录进行加密
	 * @return
	 */
	public boolean isEncode()
	{
		return encode;
	}

    /**
     * 
     * 设置是否加密日志
     * @param isEncode void
     */
	public void setEncode(boolean isEncode)
	{
		this.encode = isEncode;
	}
	
	/**
	 * 获取加密的key
	 * @return
	 */
	public byte[] getEncodeKey()
	{
		return encodeKey;
	}

    /**
     * 
     * 设置加密的加密key
     * @param encodeKey void
     */
	public void setEncodeKey(byte[] encodeKey)
	{
		// Stores the caller's array by reference, so later changes to that array alter how later
		// entries are encoded.
		this.encodeKey = encodeKey;
	}
	
	/**
	 * 加密日志字符，异常情况为null
	 * @param text
	 * @return
	 */
	public byte[] encodeString(String text)
	{
		try
		{
			// With encoding off the text is returned as plain UTF-8 bytes; in either branch any
			// exception is printed and the method returns null.
			if(!encode)
			{
				return text.getBytes("utf-8");
			}
			return encode(text.getBytes("utf-8"),encodeKey);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 利用自定义的key对日志字符加密，异常情况为null
	 * @param text
	 * @return
	 */
	public byte[] encodeString(String text, byte[] key)
	{
		try
		{
			return encode(text.getBytes("utf-8"),key);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 用空格补齐到key长度的整数倍，再与key异或后按位取反
	 * @param source
	 * @return
	 */
	public byte[] encode(byte[] source,byte[] key)
	{
		int keyLen = key.length;
		// For a non-empty key, writeLen is from 1 to keyLen, so a full key-length block of spaces
		// is added when the length is already a multiple: with key length 4, 10 source bytes give
		// 4 - 2 = 2 pad bytes and 12 in all, while 8 source bytes give 4 pad bytes and 12 in all.
		int writeLen = keyLen - source.length % keyLen;
		int finalLen = source.length;
		if(writeLen > 0)
			finalLen = finalLen + writeLen;
		byte[] result = new byte[finalLen];
		
		System.arraycopy(source,0,result,0,source.length);
		if(writeLen > 0)
		{
		    // Padding bytes are ASCII spaces (32), so decoded text ends in trailing spaces that
		    // decode leaves in place.
		    for(int i = source.length; i < finalLen; i ++)
		    	result[i] = (byte)32;
		}
		for(int i = 0; i < finalLen; i ++)
		{
			// Each byte is XORed with the key byte at the same position modulo the key length,
			// then all its bits are flipped; e.g. 0x41 with key byte 0x0F gives ~0x4E = 0xB1.
			result[i] = (byte)~(result[i] ^ key[i % keyLen]);
		}
		return result;
	}
	/**
	 * 异或解密（直接修改传入的数组）
	 * @param source
	 * @param key
	 * @return
	 */
	public byte[] decode(byte[] source,byte[] key)
	{
		int keyLen = key.length;
		int writeLen = source.length;
		for(int i = 0; i < writeLen; i ++)
		{
			// Inverting first and then XORing with the same key byte restores the original: ~0xB1
			// = 0x4E and 0x4E ^ 0x0F = 0x41. The array is overwritten in place, so the caller's
			// encoded bytes are replaced.
			source[i] = (byte)(key[i % keyLen] ^ (~source[i]));
		}
		return source;
	}
	
	
	/**
	 * 收到Debug消息
	 * @param info
	 */
	public abstract void OnDebug(String info);

	/**
	 * 收到Info消息
	 * @param info
	 */
	public abstract void OnInfo(String info);

	/**
	 * 收到Warning消息
	 * @param info
	 */
	public abstract void OnWarn(String info);

	/**
	 * 收到Error消息
	 * @param info
	 */
	public abstract void OnError(String info);
	
	/**
	 * 写入日志的抽象类
	 */
	public abstract void OnWriteLogger(String info);
	
	/**
	 * 显示Debug信息
	 * @param info
	 */
	public void onDebug(String info, Throwable t)
	{
	    // The message and the optional stack trace are joined with one newline before the abstract
	    // hook applies its level check and formatting.
	    StringBuffer buf = new StringBuffer(info);
	    if(t != null)
	    {
	        buf.append("\n");
	        buf.append(getExceptionMsg(t));
	    }
		OnDebug(buf.toString());
	}	
	
	/**
	 * 获取异常和堆栈
	 * @param t
	 * @return
	 */
	private String getExceptionMsg(Throwable t)
	{
		// printStackTrace writes the exception, its frames and its causes into the StringWriter,
		// giving the whole trace as one string.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		return sw.toString();
	}
	
	/**
     * 显示Info信息
     * @param info
     */
	public void OnInfo(String info, Throwable t)
	{
        StringBuffer buf = new StringBuffer(info);
        if(t != null)
        {
            buf.append("\n");
            buf.append(getExceptionMsg(t));
        }
		OnInfo(buf.toString());
	}
	
	/**
     * 显示Warn信息
     * @param info
     */
	public void OnWarn(String info, Throwable t)
	{
        StringBuffer buf = new StringBuffer(info);
        if(t != null)
        {
            buf.append("\n");
            buf.append(getExceptionMsg(t));
        }
		OnWarn(buf.toString());
	}
	
	/**
     * 显示Error信息
     * @param info
     */
	public void OnError(String info, Throwable t)
	{
        StringBuffer buf = new StringBuffer(info);
        if(t != null)
        {
            buf.append("\n");
            buf.append(getExceptionMsg(t));
        }
		OnError(buf.toString());
	}
	
	/**
	 * 设置Logger类，系统默认使用sdk自带
	 * @param logger
	 */
	public void setLogger(BaseLogger logger)
	{
		// DefalutLogger consults this delegate; JSLogger never reads it.
		this.mOtherLogger = logger;
	}
	
	/**
	 * 设置Logger的级别
	 * @param level
	 */
	public void setLoggerLevel(int level){
		// Compared against the constants above; values outside 0 to 5 are stored as given, so a
		// value above 5 blocks every level and a negative one passes every level.
		this.mLevel = level;
	}
	
	/**
	 * 设置日志文件的保存文件夹，有值了才能保存日志记录
	 * @param logggerPath
	 */
	public void setOutLoggerFileFolderPath(String logggerPath)
	{
		mLoggerOutFolderPath = logggerPath;
	}
	
	/**
	 * 设置是否输出日志文件
	 * @param isOut
	 */
	public void setIsOutLogger(boolean isOut)
	{
		// Checked before the file line is built and again inside OnWriteLogger, so turning it off
		// also stops file writes from direct OnWriteLogger calls.
		this.mIsLoggerOutFile = isOut;
	}
}
