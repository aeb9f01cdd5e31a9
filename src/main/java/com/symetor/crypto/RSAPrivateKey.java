/*
 * Holds an RSA private key as byte arrays: the modulus and public exponent in plain form, and the
 * private parts in their encrypted form. The full constructor copies every array, while the
 * getters return the stored arrays themselves, so a caller that changes a returned array changes
 * the key.
 */
package com.symetor.crypto;

public class RSAPrivateKey
{
    /**
     * Stored as given; nothing checks that it matches the length of modulus.
     */
    private int bits = 0;	//	RSA公钥和私钥的模长

    private byte[] modulus = null;	// 模数

    private byte[] e = null;	//	 公钥中的指数，即加解密中所说的E，一般是3或65537
    // 下面被加密保护
    private byte[] privateExponentEncrypted = null;	//	d：已被加密保护
    /**
     * Like the field above, these are kept only in encrypted form; this class never decrypts them.
     */
    private byte[] prime1Encrypted = null;	//	p：已被加密保护
    private byte[] prime2Encrypted = null;	//	q：已被加密保护
    private byte[] exponent1Encrypted = null;	//	dp：已被加密保护
    private byte[] exponent2Encrypted = null;	//	dq：已被加密保护
    private byte[] coefficientEncrypted = null;	// u：已被加密保护

    /**
     * Leaves every array null and bits at 0.
     */
    public RSAPrivateKey()
    {

    }

    /**
     * Reads .length on each array, so a null argument throws NullPointerException before the
     * object is complete. Each array is copied into a new one of the same length, so later changes
     * to the caller's arrays do not reach this key.
     */
    public RSAPrivateKey(int bits, byte[] modulus, byte[] e, byte[] privateExponentEncrypted, byte[] prime1Encrypted, byte[] prime2Encrypted, byte[] exponent1Encrypted, byte[] exponent2Encrypted, byte[] coefficientEncrypted)
    {
        this.bits = bits;

        this.modulus = new byte[modulus.length];
        System.arraycopy(modulus, 0, this.modulus, 0, modulus.length);

        this.e = new byte[e.length];
        System.arraycopy(e, 0, this.e, 0, e.length);

        this.privateExponentEncrypted = new byte[privateExponentEncrypted.length];
        System.arraycopy(privateExponentEncrypted, 0, this.privateExponentEncrypted, 0, privateExponentEncrypted.length);

        this.prime1Encrypted = new byte[prime1Encrypted.length];
        System.arraycopy(prime1Encrypted, 0, this.prime1Encrypted, 0, prime1Encrypted.length);

        this.prime2Encrypted = new byte[prime2Encrypted.length];
        System.arraycopy(prime2Encrypted, 0, this.prime2Encrypted, 0, prime2Encrypted.length);

        this.exponent1Encrypted = new byte[exponent1Encrypted.length];
        System.arraycopy(exponent1Encrypted, 0, this.exponent1Encrypted, 0, exponent1Encrypted.length);

        this.exponent2Encrypted = new byte[exponent2Encrypted.length];
        System.arraycopy(exponent2Encrypted, 0, this.exponent2Encrypted, 0, exponent2Encrypted.length);

        this.coefficientEncrypted = new byte[coefficientEncrypted.length];
        System.arraycopy(coefficientEncrypted, 0, this.coefficientEncrypted, 0, coefficientEncrypted.length);
    }

    public int getBits()
    {
        return bits;
    }

    public byte[] getModulus()
    {
        return modulus;
    }

    public byte[] getE(){
        return e;
    }

    /**
     * Returns the stored encrypted array itself, not a copy, as every getter in this class does.
     */
    public byte[] getprivateExponentEncrypted()
    {
        return privateExponentEncrypted;
    }

    public byte[] getprime1Encrypted()
    {
        return prime1Encrypted;
    }

    public byte[] getprime2Encrypted()
    {
        return prime2Encrypted;
    }

    public byte[] getexponent1Encrypted()
    {
        return exponent1Encrypted;
    }

    public byte[] getexponent2Encrypted()
    {
        return exponent2Encrypted;
    }

    public byte[] getcoefficientEncrypted()
    {
        return coefficientEncrypted;
    }

}
