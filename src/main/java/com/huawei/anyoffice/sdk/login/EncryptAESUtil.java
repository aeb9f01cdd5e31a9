/*
 * Wraps the standard JCE AES-CBC cipher with PKCS5 padding and a SHA-256 digest behind static
 * helpers that never throw. Each cipher helper first rejects a null or empty input, key or IV,
 * then builds the key spec and IV spec and runs a single doFinal. Any checked crypto exception is
 * written to the SDK Log with its stack trace, and the helper returns null, so a null result
 * covers every kind of failure.
 */
package com.huawei.anyoffice.sdk.login;

import com.huawei.anyoffice.sdk.log.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptAESUtil {
    private static final String transformation = "AES/CBC/PKCS5Padding";
    private static final String algorithm = "AES";

    /**
     * Returns the padded ciphertext, which is always a whole number of 16-byte blocks; for
     * example, 20 bytes of input become 32 bytes. The key must be 16, 24 or 32 bytes and the IV
     * must be 16 bytes; other lengths fail during init and the method returns null.
     */
    public static byte[] AES_CBC_Encrypt(byte[] srcData, byte[] key, byte[] iv) {
        if (srcData == null || srcData.length == 0) {
            Log.e("AESUtil", "srcData is null.");
            return null;
        }

        if (key == null || key.length == 0) {
            Log.e("AESUtil", "key is null.");
            return null;
        }

        if (iv == null || iv.length == 0) {
            Log.e("AESUtil", "iv is null.");
            return null;
        }

        SecretKeySpec key2 = new SecretKeySpec(key, "AES");
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            AlgorithmParameterSpec paramSpec = (new IvParameterSpec(iv));
            cipher.init(Cipher.ENCRYPT_MODE, key2, paramSpec);
            return cipher.doFinal(srcData);
        } catch (NoSuchAlgorithmException e) {
            Log.e("EncryptAESUtil", Arrays.toString(e.getStackTrace()));
        } catch (NoSuchPaddingException e) {
            Log.e("EncryptAESUtil", Arrays.toString(e.getStackTrace()));
        } catch (InvalidKeyException e) {
            Log.e("EncryptAESUtil", Arrays.toString(e.getStackTrace()));
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("EncryptAESUtil", Arrays.toString(e.getStackTrace()));
        } catch (IllegalBlockSizeException e) {
            Log.e("EncryptAESUtil", Arrays.toString(e.getStackTrace()));
        } catch (BadPaddingException e) {
            Log.e("EncryptAESUtil", Arrays.toString(e.getStackTrace()));
        }
        return null;
    }

    /**
     * Reverses AES_CBC_Encrypt only when given the same key and IV. A wrong key or damaged
     * ciphertext usually fails the padding check, which returns null here rather than garbled
     * bytes. Input that is not a multiple of 16 bytes fails as an illegal block size.
     */
    public static byte[] AES_CBC_Decrypt(byte[] encData, byte[] key, byte[] iv) {
        if (encData == null || encData.length == 0) {
            Log.e("AESUtil", "encData is null.");
            return null;
        }

        if (key == null || key.length == 0) {
            Log.e("AESUtil", "key is null.");
            return null;
        }

        if (iv == null || iv.length == 0) {
            Log.e("AESUtil", "iv is null.");
            return null;
        }

        SecretKeySpec key2 = new SecretKeySpec(key, algorithm);
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            AlgorithmParameterSpec paramSpec = (new IvParameterSpec(iv));
            cipher.init(Cipher.DECRYPT_MODE, key2, paramSpec);

            return cipher.doFinal(encData);
        } catch (NoSuchAlgorithmException e) {
            Log.e("AESUtil", Arrays.toString(e.getStackTrace()));
        } catch (NoSuchPaddingException e) {
            Log.e("AESUtil", Arrays.toString(e.getStackTrace()));
        } catch (InvalidKeyException e) {
            Log.e("AESUtil", Arrays.toString(e.getStackTrace()));
        } catch (InvalidAlgorithmParameterException e) {
            Log.e("AESUtil", Arrays.toString(e.getStackTrace()));
        } catch (IllegalBlockSizeException e) {
            Log.e("AESUtil", Arrays.toString(e.getStackTrace()));
        } catch (BadPaddingException e) {
            Log.e("AESUtil", Arrays.toString(e.getStackTrace()));
        }

        return null;
    }

    /**
     * Returns the 32-byte digest, or null for null or empty text, so an empty string gets no
     * digest.
     */
    public static byte[] SHA256(String strText) {
        if (strText == null || strText.length() <= 0) {
            return null;
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            messageDigest.update(strText.getBytes());
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e("EncryptAESUtil", Arrays.toString(e.getStackTrace()));
        }

        return null;
    }
}
