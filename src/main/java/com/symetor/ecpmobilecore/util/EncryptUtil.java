package com.symetor.ecpmobilecore.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 摘要与本机数据加密
 */
public class EncryptUtil {

    private static final String DES3 = "DESede/ECB/PKCS5Padding";

    private static String digestHex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return MD5(十六进制小写)
     */
    public static String encryptMD5(String text) {
        return digestHex("MD5", text);
    }

    /**
     * @return SHA-256(十六进制小写)
     */
    public static String encryptSHA256(String text) {
        return digestHex("SHA-256", text);
    }

    /**
     * 3DES密钥由应用包名和本机ANDROID_ID生成，数据只能在本机解密
     */
    private static SecretKeySpec getKey(Context context) throws Exception {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] seed = MessageDigest.getInstance("SHA-256").digest((context.getPackageName() + androidId).getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(seed, 24), "DESede");
    }

    /**
     * @return 3DES加密后的Base64文本，失败时为""
     */
    public static String encode3DES(Context context, String text) {
        try {
            Cipher cipher = Cipher.getInstance(DES3);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(context));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return encode3DES的原文，空文本或解密失败时为""
     */
    public static String decode3DES(Context context, String text) {
        if (CommHelper.checkNull(text)) return "";
        try {
            Cipher cipher = Cipher.getInstance(DES3);
            cipher.init(Cipher.DECRYPT_MODE, getKey(context));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
