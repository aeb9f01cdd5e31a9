/*
 * Holds an RSA public key as the bit length, modulus and exponent. The constructor copies both
 * arrays, and the getters return the stored arrays directly.
 */
package com.symetor.crypto;

public class RSAPublicKey
{
    private int bits = 0;	//	RSA公钥和私钥的模长
    private byte[] modulus = null;	//	模数
    private byte[] e = null;	// 公钥中的指数，即加解密中所说的E，一般是3或65537

    public RSAPublicKey()
    {

    }

    /**
     * A null modulus or e throws NullPointerException.
     */
    public RSAPublicKey(int bits, byte[] modulus, byte[] e)
    {
        this.bits = bits;

        this.modulus = new byte[modulus.length];
        System.arraycopy(modulus, 0, this.modulus, 0, modulus.length);

        this.e = new byte[e.length];
        System.arraycopy(e, 0, this.e, 0, e.length);
    }

    public int getbits(){
        return bits;
    }
    public byte[] getmodulus(){
        return modulus;
    }
    public byte[] getE(){ return e;}
}
