/*
 * Thin wrappers over android.util.Base64 that always use NO_WRAP, so encoded output carries no
 * line breaks. The String overloads convert through StringUtils before encoding or after decoding.
 */
package com.rallerex.android.common.util;

import com.rallerex.android.push.util.StringUtils;

public final class Base64 {

    public static byte[] decode(byte[] data) {
        // android.util.Base64 throws IllegalArgumentException when the input is not valid Base64.
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return decode(StringUtils.toBytes(data));
    }

    public static String decodeToString(String data) {
        return StringUtils.toString(decode(data));
    }

    public static String encodeToString(String data) {
        return StringUtils.toString(encode(data));
    }

    public static String encodeToString(byte[] data) {
        return StringUtils.toString(encode(data));
    }

    public static byte[] encode(String data) {
        return encode(StringUtils.toBytes(data));
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

}
