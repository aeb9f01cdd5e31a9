/*
 * Declares the operations a security device must offer so that callers can use different devices
 * through one type. openSession returns a DeviceHandle, and every other method takes that handle
 * as its first argument. The methods cover device queries, RSA and SM2 key handling, random data,
 * RSA and SM2 encryption and signing, symmetric ciphers, digests and MACs. Streaming operations
 * follow an init, update, final order, where init returns a context object that the later calls
 * take. Every method declares CryptoException for failures.
 */
package com.symetor.crypto;

/**
 * 该接口对安全设备的操作功能进行了定义，允许不同安全设备对其进行实现；因此当存在多个
 * 安全设备时，通过该接口，APP即可访问不同安全设备而无需关心安全设备之间的差别。
 */


public interface CipherInterface {

    // 设备句柄操作
    public DeviceHandle openSession(String szLogType, int nIndex, int nSlotID) throws CryptoException;

    /**
     * Pairs with openSession and takes a handle returned by it.
     */
    public void closeSession(DeviceHandle deviceHandle) throws CryptoException;

    // 设备能力查询操作
    public byte[] getServerversion(DeviceHandle deviceHandle) throws CryptoException;

    /**
     * DeviceInfo and DeviceAlgorithm have package-private fields that default to null and false,
     * so only code in this package can fill in the result.
     */
    public DeviceInfo getDeviceInfo(DeviceHandle deviceHandle) throws CryptoException;

    public DeviceAlgorithm getDeviceAlgorithm(DeviceHandle deviceHandle) throws CryptoException;

    // 密钥管理操作
    public RSAKeyPair generateRSAKey(DeviceHandle deviceHandle, int nKeyBits) throws CryptoException;

    public SM2KeyPair generateSM2Key(DeviceHandle deviceHandle) throws CryptoException;

    /**
     * RSAKeyPair also has getRsaPrivateKey, which reads its stored field without going through a
     * device; this method routes the lookup through the handle instead.
     */
    public RSAPrivateKey getPrivateKey(DeviceHandle deviceHandle, RSAKeyPair RSAkeyPair) throws CryptoException;

    public RSAPublicKey getRSAPublicKey(DeviceHandle deviceHandle, RSAKeyPair RSAkeyPair) throws CryptoException;

    public SM2PrivateKey getSM2PrivateKey(DeviceHandle deviceHandle, SM2KeyPair SM2kpk) throws CryptoException;

    public SM2PublicKey getSM2PublicKey(DeviceHandle deviceHandle, SM2KeyPair SM2kpk) throws CryptoException;

    /**
     * keyIndex is the same kind of slot number that exportRSAPublicKey later takes to read the
     * public half back.
     */
    public void importRSAKey(DeviceHandle deviceHandle, int keyIndex, RSAPublicKey RSApk, RSAPrivateKey RSAsk) throws CryptoException;

    public void importSM2Key(DeviceHandle deviceHandle, int keyIndex, SM2PublicKey SM2pk, SM2PrivateKey SM2sk) throws CryptoException;

    public RSAPublicKey exportRSAPublicKey(DeviceHandle deviceHandle, int keyIndex) throws CryptoException;

    public SM2PublicKey exportSM2PublicKey(DeviceHandle deviceHandle, int keyIndex) throws CryptoException;

    /**
     * Returns the generated key as bytes, and also takes a keyIndex like importSymmetricKey.
     */
    public byte[] generateSymmetricKey(DeviceHandle deviceHandle, int keyIndex, int algos, int keyLength) throws CryptoException;

    public void importSymmetricKey(DeviceHandle deviceHandle, int algos, byte[] encryptKey, int keyIndex) throws CryptoException;

    // 随机数操作
    public byte[] generateTrueRandData(DeviceHandle deviceHandle, int nRandLen) throws CryptoException;

    // 私钥运算(RSA)
    public byte[] rsaPrivateKeyEncrypt(DeviceHandle deviceHandle, int algos, RSAPrivateKey RSAsk, byte[] plainData) throws CryptoException;

    /**
     * The int parameter here is named algos, while the raw RSA methods below take a keyIndex in
     * the same position.
     */
    public byte[] rsaPrivateKeyDecrypt(DeviceHandle deviceHandle, int algos, RSAPrivateKey RSAkey, byte[] cipherData) throws CryptoException;

    // 公钥运算(RSA)
    public byte[] rsaPublicKeyEncrypt(DeviceHandle deviceHandle, int algos, RSAPublicKey RSApk, byte[] plainData) throws CryptoException;

    public byte[] rsaPublicKeyDecrypt(DeviceHandle deviceHandle, int algos, RSAPublicKey RSAkey, byte[] cipherData) throws CryptoException;

    // RSA裸运算(无填充)
    public byte[] rsaPrivateRaw(DeviceHandle deviceHandle, int keyIndex, RSAPrivateKey RSAsk, byte[] inData) throws CryptoException;

    public byte[] rsaPublicRaw(DeviceHandle deviceHandle, int keyIndex, RSAPublicKey RSApk, byte[] inData) throws CryptoException;

    // RSA签名操作
    public byte[] rsaSign(DeviceHandle deviceHandle, int algos, int hashEnd, RSAPrivateKey RSAsk, byte[] plainData) throws CryptoException;

    // RSA验签
    public boolean rsaVerify(DeviceHandle deviceHandle, int algos, int hashEnd, RSAPublicKey RSApk, byte[] plainData, byte[] signData) throws CryptoException;

    // SM2加解密(ECC)
    public SM2Cipher sm2PublicKeyEncrypt(DeviceHandle deviceHandle, int pointNum, SM2PublicKey SM2pk, byte[] plainData) throws CryptoException;

    /**
     * Takes the SM2Cipher that sm2PublicKeyEncrypt returns, with its three parts c1, c2 and c3
     * kept separate.
     */
    public byte[] sm2PrivateKeyDecrypt(DeviceHandle deviceHandle, int pointNum, SM2PrivateKey SM2sk, SM2Cipher cipherData) throws CryptoException;

    // SM2签名
    public SM2Sign sm2Sign(DeviceHandle deviceHandle, int pointNum, int hashEnd, SM2PrivateKey SM2sk, byte[] plainData) throws CryptoException;

    // SM2验签
    public boolean sm2Verify(DeviceHandle deviceHandle, int pointNum, int hashEnd, SM2PublicKey SM2pk, byte[] plainData, SM2Sign signData) throws CryptoException;

    // 对称加解密
    public byte[] symEncrypt(DeviceHandle deviceHandle, int keyIndex, int algos, int mode, byte[] pucKey, byte[] pucInitVector, byte[] plainData) throws CryptoException;

    /**
     * Has the same parameter list as symEncrypt, with cipherData in place of plainData.
     */
    public byte[] symDerypt(DeviceHandle deviceHandle, int keyIndex, int algos, int mode, byte[] pucKey, byte[] pucInitVector, byte[] cipherData) throws CryptoException;


    /**
     * Returns the SymCtx that symmetricUpdate and symmetricFinal take. SymCtx is abstract, so each
     * implementation supplies its own subclass.
     */
    public SymCtx symmetricInit(DeviceHandle deviceHandle, int flag, int algo, int mode, int keyIndex, byte[] encryptKey, byte[] pucInitVector) throws CryptoException;
    public byte[] symmetricUpdate(DeviceHandle deviceHandle, SymCtx ctx, byte[] plainData) throws CryptoException;
    /**
     * Unlike digestFinal and macFinal, this call also takes a last block of data.
     */
    public byte[] symmetricFinal(DeviceHandle deviceHandle, SymCtx ctx, byte[] plainData) throws CryptoException;

    // 散列算法
    public byte[] digest(DeviceHandle deviceHandle, int algo, byte[] msg) throws CryptoException;

    /**
     * digestUpdate returns nothing and can be called between init and final. digestFinal returns
     * the result, and digest does all of this in one call.
     */
    public HashCtx digestInit(DeviceHandle deviceHandle, int algo) throws CryptoException;

    public void digestUpdate(DeviceHandle deviceHandle, HashCtx ctx, byte[] msg) throws CryptoException;

    public byte[] digestFinal(DeviceHandle deviceHandle, HashCtx ctx) throws CryptoException;

    /**
     * Unlike digestInit, this call takes an SM2PublicKey, an id with an explicit idLength, and a
     * flag, and returns an SM3Ctx for sm3Update and sm3Final.
     */
    public SM3Ctx sm3Init(DeviceHandle deviceHandle, int pointNum, byte[] id, int flag, int idLength, SM2PublicKey pk) throws CryptoException;

    public void sm3Update(DeviceHandle deviceHandle, SM3Ctx ctx, byte[] msg) throws CryptoException;

    public byte[] sm3Final(DeviceHandle deviceHandle, SM3Ctx ctx) throws CryptoException;

    // mac算法
    MacCtx macInit(DeviceHandle deviceHandle, int algo, byte[] pucInitVector, byte[] key) throws CryptoException;
    /**
     * Returns nothing, so the MAC value only comes back from macFinal.
     */
    void macUpdate(DeviceHandle deviceHandle, MacCtx ctx, byte[] data) throws CryptoException;
    byte[] macFinal(DeviceHandle deviceHandle, MacCtx ctx) throws CryptoException;
    /**
     * Does in one call what macInit, macUpdate and macFinal do in steps.
     */
    byte[] mac(DeviceHandle deviceHandle, int algo, byte[] pucInitVector, byte[] key, byte[] data) throws CryptoException;
}
