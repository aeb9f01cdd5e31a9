/*
 * Stand-in for the native library lightCryptNDK behind cn.symetor.secapi.Light_Crypt (a library we don't
 * have): transport encryption (mode 1 encrypts, 0 decrypts) with AES-GCM under a key that both ends derive
 * from their two 8-character IDs, and password offsets that are the password encrypted under the stand-in's
 * own key, bound to the user ID. Error codes are the ones Light_Crypt maps to messages.
 */
package com.symetor.stub.lightcrypt;

import cn.symetor.secapi.Light_Crypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Implements(value = Light_Crypt.class, isInAndroidSdk = false)
public class ShadowLight_Crypt {
    private static final int IV = 12, TAG = 16;
    private static final SecureRandom random = new SecureRandom();

    /** No System.loadLibrary: the natives below stand in for the library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    private static SecretKeySpec key(String text) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    /** The same key at both ends: the two IDs in a fixed order. */
    private static SecretKeySpec pairKey(String localID, String peerID) throws GeneralSecurityException {
        return localID.compareTo(peerID) <= 0 ? key(localID + "|" + peerID) : key(peerID + "|" + localID);
    }

    /** iv + ciphertext + tag */
    private static byte[] seal(SecretKeySpec key, byte[] aad, byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV];
        random.nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG * 8, iv));
        c.updateAAD(aad);
        byte[] sealed = c.doFinal(plain);
        byte[] out = Arrays.copyOf(iv, IV + sealed.length);
        System.arraycopy(sealed, 0, out, IV, sealed.length);
        return out;
    }

    private static byte[] open(SecretKeySpec key, byte[] aad, byte[] in) throws GeneralSecurityException {
        if (in.length < IV + TAG) {
            throw new AEADBadTagException("too short");
        }
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG * 8, in, 0, IV));
        c.updateAAD(aad);
        return c.doFinal(in, IV, in.length - IV);
    }

    /** output: 4-byte little-endian length, then the data. */
    @Implementation
    protected static int light_crypt0(int mode, String localID, String peerID, byte[] input, byte[] output) {
        if (mode != 0 && mode != 1) return -1;
        if (localID.length() != 8 || peerID.length() != 8) return -2;
        if (input.length > 8000) return -3;
        byte[] result;
        try {
            SecretKeySpec key = pairKey(localID, peerID);
            result = mode == 1 ? seal(key, new byte[0], input) : open(key, new byte[0], input);
        } catch (AEADBadTagException e) {
            return -7;
        } catch (GeneralSecurityException e) {
            return mode == 1 ? -4 : -6;
        }
        if (result.length + 4 > output.length) return mode == 1 ? -4 : -6;
        for (int i = 0; i < 4; i++) {
            output[i] = (byte) (result.length >>> (8 * i));
        }
        System.arraycopy(result, 0, output, 4, result.length);
        return 0;
    }

    private static void error(byte[] err, int code) {
        for (int i = 0; i < 4; i++) {
            err[i] = (byte) (code >>> (8 * i));
        }
    }

    @Implementation
    protected static String light_gen_pwdoffset0(String userID, String pwd, byte[] err) {
        try {
            String offset = Base64.getEncoder().encodeToString(seal(key("lightCryptNDK offset"),
                    userID.getBytes(StandardCharsets.UTF_8), pwd.getBytes(StandardCharsets.UTF_8)));
            error(err, 0);
            return offset;
        } catch (GeneralSecurityException e) {
            error(err, -4);
            return null;
        }
    }

    @Implementation
    protected static int light_verify_pwdoffset0(String userID, String pwd, String offset) {
        try {
            byte[] stored = open(key("lightCryptNDK offset"), userID.getBytes(StandardCharsets.UTF_8),
                    Base64.getDecoder().decode(offset));
            return Arrays.equals(stored, pwd.getBytes(StandardCharsets.UTF_8)) ? 0 : -9;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return -9;
        }
    }
}
