/*
 * Pairs an RSA public key with its private key. The constructor and setters store the given
 * objects themselves, not copies.
 */
package com.symetor.crypto;

public class RSAKeyPair
{

    private RSAPublicKey RSAPubKey = null;	//	 RSA公钥
    private RSAPrivateKey RSAPriKey = null;	//	 RSA私钥

    public RSAKeyPair()
    {
    }

    public RSAKeyPair(RSAPublicKey RSAPubKey, RSAPrivateKey RSAPriKey)
    {
        this.RSAPubKey = RSAPubKey;	//	 RSA公钥
        this.RSAPriKey = RSAPriKey;	//	 RSA私钥
    }

    /**
     * Both getters return null after the no-argument constructor until the matching setter runs.
     */
    public RSAPrivateKey getRsaPrivateKey()
    {
        return RSAPriKey;	//	 RSA私钥
    }
    public RSAPublicKey getRSAPubKey()
    {
        return RSAPubKey;	//	 RSA公钥
    }

    public void setRSAPriKey(RSAPrivateKey RSAPriKey)
    {
        this.RSAPriKey = RSAPriKey;	//	 RSA私钥
    }
    public void setRSAPubKey(RSAPublicKey RSAPubKey)
    {
        this.RSAPubKey = RSAPubKey;	//	 RSA公钥
    }
}
