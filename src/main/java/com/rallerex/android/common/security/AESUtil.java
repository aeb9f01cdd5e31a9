/*
 * Wraps the JCE AES cipher in CBC mode with PKCS5 padding so a byte array can be encrypted or
 * decrypted in one call. The String and single-key overloads convert or duplicate their arguments
 * and pass them on to the two three-argument byte-array methods. Those methods build a fresh
 * Cipher on each call, so no cipher state is shared between calls.
 */
package com.rallerex.android.common.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String ALGORITHM_NAME = "AES";

    /**
     * The strings become bytes in the platform default charset, so the IV must come out at 16
     * bytes and the key at 16, 24 or 32.
     */
    public static byte[] encrypt(String keyIV,String keyStr,byte[] data) throws Exception
    {
        return encrypt(keyIV.getBytes(),keyStr.getBytes(), data);
    }

    /**
     * The same bytes serve as key and IV, so the key must be exactly 16 bytes to pass as both.
     */
    public static byte[] decrypt(byte[] key,byte[] data) throws Exception
    {
        return decrypt(key, key, data);
    }

    public static byte[] encrypt(byte[] key,byte[] data) throws Exception
    {
        return encrypt(key, key, data);
    }

    public static byte[] encrypt(byte[] keyIV,byte[] keyStr, byte[] data) throws Exception
    {
        SecretKeySpec key = new SecretKeySpec(keyStr, ALGORITHM_NAME);
        Cipher encryptCipher = Cipher.getInstance(TRANSFORMATION);
        encryptCipher.init(Cipher.ENCRYPT_MODE, key,  new IvParameterSpec(keyIV));
        byte[] pasByte = encryptCipher.doFinal(data);
        return pasByte;
    }

    public static byte[] decrypt(String keyIV,String keyStr, byte[] data) throws Exception
    {
        return decrypt(keyIV.getBytes(), keyStr.getBytes(), data);
    }

    public static byte[] decrypt(byte[] keyIV,byte[] keyStr, byte[] data) throws Exception
    {
        SecretKeySpec key = new SecretKeySpec(keyStr, ALGORITHM_NAME);
        Cipher decryptCipher = Cipher.getInstance(TRANSFORMATION);
        decryptCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(keyIV));
        // doFinal strips the padding and throws if the input length is not a multiple of 16 or the
        // padding bytes do not check out.
        byte decryptedData[] = decryptCipher.doFinal(data);
        return decryptedData;
    }
}
