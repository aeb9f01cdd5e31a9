package com.huawei.anyoffice.sdk.login;

import android.util.Base64;

import com.huawei.anyoffice.sdk.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Enumeration;

/**
 * Certificates and private keys as LoginAgent stores them in the sandbox: Base64 text of the DER
 * certificate and of the PKCS#8 key.
 */
public class CertificateUtils {
    private static final String TAG = "CertificateUtils";

    /**
     * @param base64 true when data is the Base64 text written by encodeCertificate
     */
    public static X509Certificate generateCertificate(boolean base64, byte[] data) throws CertificateException {
        if (data == null) {
            return null;
        }
        return generateCertificate(base64 ? Base64.decode(data, Base64.NO_WRAP) : data);
    }

    public static X509Certificate generateCertificate(byte[] der) throws CertificateException {
        if (der == null) {
            return null;
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(der));
    }

    public static RSAPrivateKey generatePrivateKey(byte[] pkcs8)
            throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException {
        if (pkcs8 == null) {
            return null;
        }
        return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    /**
     * The first key entry of a PKCS#12 file; null when the file or the password is wrong.
     */
    public static KeyStore.PrivateKeyEntry loadPrivateKeyEntry(byte[] p12Data, String password)
            throws KeyStoreException, CertificateException {
        char[] pwd = password == null ? new char[0] : password.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try {
            ks.load(new ByteArrayInputStream(p12Data), pwd);
            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (ks.isKeyEntry(alias)) {
                    return (KeyStore.PrivateKeyEntry) ks.getEntry(alias, new KeyStore.PasswordProtection(pwd));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "load p12 failed: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "load p12 failed: " + e.getMessage());
        } catch (UnrecoverableEntryException e) {
            Log.e(TAG, "load p12 failed: " + e.getMessage());
        }
        return null;
    }

    public static String encodeCertificate(X509Certificate certificate) throws CertificateEncodingException {
        return certificate == null ? null : Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP);
    }

    public static String encodePrivateKey(RSAPrivateKey privateKey) {
        return privateKey == null || privateKey.getEncoded() == null ? null
                : Base64.encodeToString(privateKey.getEncoded(), Base64.NO_WRAP);
    }
}
