package com.zenvora.aadtcert.certutil;

import java.math.BigInteger;

/**
 * 功能： 大数转定长字节
 */
public final class Util {

    /**
     * 无符号大端、左补 0 到 len 字节；超长时出错
     */
    public static byte[] toFixedLenByteArrayEcc(BigInteger value, int len) {
        byte[] bytes = value.toByteArray();
        int start = (bytes.length > 1 && bytes[0] == 0) ? 1 : 0;
        int n = bytes.length - start;
        if (n > len) {
            throw new RuntimeException("toFixedLenByteArrayEcc: value longer than " + len + " bytes");
        }
        byte[] out = new byte[len];
        System.arraycopy(bytes, start, out, len - n, n);
        return out;
    }
}
