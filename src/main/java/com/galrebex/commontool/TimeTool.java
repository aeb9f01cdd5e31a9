/*
 * Static helpers giving the current time as text: a 17-digit local timestamp down to milliseconds,
 * and epoch milliseconds.
 */
package com.galrebex.commontool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTool
{
	public TimeTool()
	{
	}

	public static String yyyyMMddHHmmssSSS()
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return df.format(new Date());
	}
	
	public static String currentMillis()
	{
		return String.valueOf(System.currentTimeMillis());
	}
}
