/*
 * Encrypts a byte array with an RSA public key given as Base64 text of an X.509 encoding, using
 * PKCS#1 v1.5 padding.
 */
package com.rallerex.android.common.security;

import com.rallerex.android.common.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RSAUtil {

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception
    {
        byte[] keyBytes = Base64.decode(publicKey);
        X509EncodedKeySpec pkcs8KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(pkcs8KeySpec);
        // One doFinal call with this padding takes at most the modulus size minus 11 bytes, e.g.
        // 245 bytes for a 2048-bit key; longer data throws.
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        byte pasByte[] = c.doFinal(data);
        return pasByte;
    }

}
