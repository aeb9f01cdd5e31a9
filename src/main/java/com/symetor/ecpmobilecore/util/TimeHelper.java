package com.symetor.ecpmobilecore.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 * <pre>
 * 1: yyyy-MM-dd HH:mm:ss（日志、消息时间）
 * 4: yyyyMMdd（按天的文件名）
 * 7: yyyyMMddHHmmss（文件名）
 * </pre>
 */
public class TimeHelper {

    public static final SimpleDateFormat m_Date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private static String getPattern(int type) {
        switch (type) {
            case 4:
                return "yyyyMMdd";
            case 7:
                return "yyyyMMddHHmmss";
            case 1:
            default:
                return "yyyy-MM-dd HH:mm:ss";
        }
    }

    public static String getStamp(int type, Date date) {
        return new SimpleDateFormat(getPattern(type), Locale.CHINA).format(date);
    }

    public static Date parseStamp(String stamp, int type) throws ParseException {
        return new SimpleDateFormat(getPattern(type), Locale.CHINA).parse(stamp);
    }

    public static String getCurrentStamp(int type) {
        return getStamp(type, new Date());
    }

    public static String getCurrentDate(int type) {
        return getStamp(type, new Date());
    }
}
