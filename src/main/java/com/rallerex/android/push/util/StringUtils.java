package com.rallerex.android.push.util;

import com.rallerex.android.common.util.Util;
import com.rallerex.push.tool.Md5;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 字符串、字节与 MD5 工具
 */
public final class StringUtils {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private StringUtils() {
    }

    /**
     * 16 字节的 MD5 摘要
     */
    public static byte[] md5(String text) {
        return Util.toMd5(toBytes(text));
    }

    /**
     * 32 位小写十六进制的 MD5
     */
    public static String md5String(String text) {
        return Md5.md5(text);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static byte[] toBytes(String text) {
        return text == null ? EMPTY_BYTE_ARRAY : text.getBytes(UTF_8);
    }

    public static String toString(byte[] data) {
        return data == null ? null : new String(data, UTF_8);
    }

    public static String toUtf8(byte[] data) {
        return toString(data);
    }
}
