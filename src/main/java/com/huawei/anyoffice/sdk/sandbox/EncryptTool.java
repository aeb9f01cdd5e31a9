package com.huawei.anyoffice.sdk.sandbox;

import com.huawei.anyoffice.sdk.log.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests as lower-case hex text (gesture password, cache file names).
 */
public class EncryptTool {
    public static String digestMD5(String text) {
        return digest("MD5", text);
    }

    public static String digestSHA256(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("EncryptTool", algorithm + " not supported");
            return null;
        }
    }
}
