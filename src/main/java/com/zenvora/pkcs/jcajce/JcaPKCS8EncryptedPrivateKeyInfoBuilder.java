/*
 * Adapts a JCA PrivateKey to the encrypted PKCS8 key builder by parsing the key's encoded bytes
 * into a PrivateKeyInfo that the superclass receives.
 */
package com.zenvora.pkcs.jcajce;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;

import java.security.PrivateKey;

public class JcaPKCS8EncryptedPrivateKeyInfoBuilder
    extends PKCS8EncryptedPrivateKeyInfoBuilder
{
    public JcaPKCS8EncryptedPrivateKeyInfoBuilder(PrivateKey key)
    {
        super(PrivateKeyInfo.getInstance(key.getEncoded()));
    }
}
