/*
 * Computes an MD5 digest of a string and renders it as lowercase hex.
 */
package com.rallerex.push.tool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class Md5 {
    /**
     * 使用md5的算法计算摘要
     */
    public static String md5(String plainText) {
        // The text is encoded with the platform default charset. If MD5 is unavailable, the method
        // returns an empty string instead of throwing.
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    plainText.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        return byteArr2HexStr(secretBytes);
    }

    /**
     * 将byte数组转化成十六进制字符串
     */
    private static String byteArr2HexStr(byte[] b) {
        int iLen = b.length;
        // 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            int intTmp = b[i];
            // Java bytes are signed, so -1 becomes 255 and prints as "ff". Values below 16 get a
            // leading zero, so 10 prints as "0a", which keeps a 16-byte digest at 32 characters.
            while (intTmp < 0) {// 把负数转化为正数
                intTmp = intTmp + 256;
            }
            if (intTmp < 16) {// 小于0F的数需要在前面补0
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }
}
