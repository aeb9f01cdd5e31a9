/*
 * Computes the MD5 digest of a string and returns it as 32 upper-case hex characters, or null if
 * hashing fails.
 */
package com.symetor.ecpmobilebase.download.util;

import java.security.MessageDigest;
import java.util.Locale;

public class MD5 {

    public static String getMD5(String content) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String result = null;

        try {
            MessageDigest mdGen = MessageDigest.getInstance("MD5");
            mdGen.update(content.getBytes());
            byte[] digest = mdGen.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = digest[i];
                // Each byte becomes two hex characters, high nibble first; e.g. byte 0x3C gives
                // "3" then "c", later upper-cased to "3C".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            // A fixed English locale keeps the upper-casing independent of the device locale.
            result = new String(str).toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            return null;
        }

        return result;
    }

}
