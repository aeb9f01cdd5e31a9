/*
 * Pairs an SM2 public key with its private key. Both the constructor and the setters keep the
 * given objects by reference.
 */
package com.symetor.crypto;

public class SM2KeyPair
{
    private SM2PublicKey SM2PubKey = null;	//	 SM2加密对公钥
    private SM2PrivateKey SM2PriKey = null;	//	 SM2加密对私钥

    public SM2KeyPair()
    {
    }

    public SM2KeyPair(SM2PublicKey SM2PubKey, SM2PrivateKey SM2PriKey)
    {
        this.SM2PubKey = SM2PubKey;	//	 SM2加密对公钥
        this.SM2PriKey = SM2PriKey;	//	 SM2加密对私钥
    }

    /**
     * Returns null after the no-argument constructor unless setSM2PrivateKey has run.
     */
    public SM2PrivateKey getSM2PrivateKey()
    {
        return SM2PriKey;	//	 SM2加密对私钥
    }

    public SM2PublicKey getSM2PublicKey()
    {
        return SM2PubKey;	//	 SM2加密对公钥
    }

    public void setSM2PrivateKey(SM2PrivateKey SM2PriKey)
    {
        this.SM2PriKey = SM2PriKey;	//	 SM2加密对私钥
    }
    public void setSM2PublicKey(SM2PublicKey SM2PubKey)
    {
        this.SM2PubKey = SM2PubKey;	//	 SM2加密对公钥
    }
}
