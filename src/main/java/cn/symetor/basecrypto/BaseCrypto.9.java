package cn.symetor.basecrypto;
import com.symetor.crypto.HashCtx;
import com.symetor.crypto.MacCtx;
import com.symetor.crypto.RSAPrivateKey;
import com.zenvora.aadtcert.certutil.DaKeyConverter;
import com.zenvora.jce.provider.JDKPKCS12KeyStore4Cert;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;

/**
 * Wraps calls to a cryptographic device. Each public operation retries its private "0" variant up
 * to RETRYNUM times, and only a DisconnectHSMException triggers a retry; any other failure is
 * rethrown at once.
 */
public class BaseCrypto {

    /**
     * This is a mutable static, so a change affects every instance and the count of attempts made
     * in each retry loop.
     */
    public static int RETRYNUM = 5;

    /**
     * @note 摘要运算Update
     */
    private void digsetUpdate0(HashCtx ctx, byte[] data) throws BaseCryptoException, DisconnectHSMException {
        // The null check runs before a device handle is taken, so a bad argument never holds or
        // releases a handle.
        if(ctx == null)
            throw new BaseCryptoException(String.valueOf(1), "摘要运算Update：输入参数[HashInit]：摘要运算初始化句柄非法");
        CipherInterfaceAndHandle gmcih = myGetCipherInterfaceAndHandle();
        try {
            gmcih.getCipherInterface().digestUpdate(gmcih.getDeviceHandle(), ctx, data);
        } catch (Exception ex) {
            // After a failed call, the device is checked first; if it is unreachable, the handle
            // is released as not reusable and the disconnect is passed on for the caller to retry.
            try {
                checkHsmAvailability(gmcih);
            } catch (DisconnectHSMException ex1) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw ex1;
            }
            // Some device errors are recognised by their message as a lost connection; these
            // release the handle as unusable and are turned into a retryable disconnect.
            if (compareExceptionMessage(ex.getMessage())) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw new DisconnectHSMException("");
            } else {
                throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
            }
        } finally {
            // a handle already released as unavailable is not released again
            if (gmcih != null) {
                // The true flag releases the handle as still usable, both on success and on an
                // ordinary failure.
                BaseCrypto.this.freeHandle(gmcih, true);
            }
        }
    }

    /**
     * @note 摘要运算Final
     */
    public byte[] digsetFinal(HashCtx hc) throws BaseCryptoException {
        // This stays null if every attempt disconnects, but that case throws before the return is
        // reached.
        byte[] dRet = null;

        checkInterfaceInit();
        int nRetry = 0;
        // A break leaves nRetry below RETRYNUM, so nRetry equals RETRYNUM only when every attempt
        // ended in a disconnect.
        for (nRetry = 0; nRetry < RETRYNUM; nRetry++) {
            try {
                dRet = digsetFinal0(hc);
                break;
            } catch (DisconnectHSMException e) {
                continue;
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }

        // For example, with RETRYNUM 5, five disconnects in a row give nRetry 5 and this error,
        // while success on the third try gives nRetry 2.
        if (nRetry == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "digsetFinal 重试[" + nRetry + "]次，没有可用加密机");
        }
        return dRet;
    }

    private byte[] digsetFinal0(HashCtx hc) throws BaseCryptoException, DisconnectHSMException {
        if (hc == null)
            throw new BaseCryptoException(String.valueOf(1), "摘要运算Final：输入参数[HashInit]：摘要运算初始化句柄非法");
        CipherInterfaceAndHandle gmcih = myGetCipherInterfaceAndHandle();
        try {
            byte[] dRet = gmcih.getCipherInterface().digestFinal(gmcih.getDeviceHandle(), hc);
            return dRet;
        } catch (Exception ex) {
            try {
                checkHsmAvailability(gmcih);
            } catch (DisconnectHSMException ex1) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw ex1;
            }
            if (compareExceptionMessage(ex.getMessage())) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw new DisconnectHSMException("");
            } else {
                throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
            }
        } finally {
            if (gmcih != null) {
                BaseCrypto.this.freeHandle(gmcih, true);
            }
        }
    }

    /**
     * @note Mac运算Init
     */
    public MacCtx macInit(int alg, byte[] key, byte[] iv) throws BaseCryptoException {
        MacCtx mc = null;
        checkInterfaceInit();
        int nRetry = 0;
        for (nRetry = 0; nRetry < RETRYNUM; nRetry++) {
            try {
                mc = macInit0(alg, key, iv);
                break;
            } catch (DisconnectHSMException e) {
                continue;
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }
        if (nRetry == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "macInit 重试[" + nRetry + "]次，没有可用加密机");
        }
        return mc;
    }

    private MacCtx macInit0(int alg, byte[] key, byte[] iv) throws BaseCryptoException, DisconnectHSMException {
        // Zero and negative algorithm ids are rejected before conversion and before any handle is
        // taken.
        if (alg <= 0) {
            throw new BaseCryptoException(String.valueOf(1), "Mac运算Init：输入参数[alg]="+"["+alg+"]Mac运算算法非法");
        }
        int macAlg = Convert.getMacAlg(alg);
        CipherInterfaceAndHandle gmcih = myGetCipherInterfaceAndHandle();
        try {
            MacCtx mc0 = gmcih.getCipherInterface().macInit(gmcih.getDeviceHandle(), macAlg, key, iv);
            return mc0;
        } catch (Exception ex) {
            try {
                checkHsmAvailability(gmcih);
            } catch (DisconnectHSMException ex1) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw ex1;
            }
            if (compareExceptionMessage(ex.getMessage())) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw new DisconnectHSMException("");
            } else {
                throw new BaseCryptoException(String.valueOf(1), "Mac运算Init：alg = [" + alg + "], " + ex.getMessage(), ex);
            }
        } finally {
            if (gmcih != null) {
                BaseCrypto.this.freeHandle(gmcih, true);
            }
        }
    }

    /**
     * @note Mac运算Update
     */
    public void macUpdate(MacCtx mc, byte[] data) throws BaseCryptoException {
        checkInterfaceInit();
        int nRetry = 0;
        for (nRetry = 0; nRetry < RETRYNUM; nRetry++) {
            try {
                macUpdate0(mc, data);
                break;
            } catch (DisconnectHSMException e) {
                continue;
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }
        if (nRetry == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "macUpdate 重试[" + nRetry + "]次，没有可用加密机");
        }
    }

    private void macUpdate0(MacCtx mc, byte[] data) throws BaseCryptoException, DisconnectHSMException {
        if (mc == null)
            throw new BaseCryptoException(String.valueOf(1), "Mac运算Update：输入参数[context]：Mac运算句柄为空");
        // Unlike digest update, MAC update rejects null data before it reaches the device.
        if (data == null)
            throw new BaseCryptoException(String.valueOf(1), "Mac运算Update：输入参数[HashInit]：待Mac运算数据为空");
        CipherInterfaceAndHandle gmcih = myGetCipherInterfaceAndHandle();
        try {
            gmcih.getCipherInterface().macUpdate(gmcih.getDeviceHandle(), mc, data);
        } catch (Exception ex) {
            try {
                checkHsmAvailability(gmcih);
            } catch (DisconnectHSMException ex1) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw ex1;
            }
            if (compareExceptionMessage(ex.getMessage())) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw new DisconnectHSMException("");
            } else {
                throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
            }
        } finally {
            if (gmcih != null) {
                BaseCrypto.this.freeHandle(gmcih, true);
            }
        }
    }

    /**
     * @note Mac运算Final
     */
    public byte[] macFinal(MacCtx mc) throws BaseCryptoException {
        byte[] dRet = null;

        checkInterfaceInit();
        int nRetry = 0;
        for (nRetry = 0; nRetry < RETRYNUM; nRetry++) {
            try {
                dRet = macFinal0(mc);
                break;
            } catch (DisconnectHSMException e) {
                continue;
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }

        if (nRetry == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "macFinal 重试[" + nRetry + "]次，没有可用加密机");
        }
        return dRet;
    }

    private byte[] macFinal0(MacCtx mc) throws BaseCryptoException, DisconnectHSMException {
        if (mc == null)
            throw new BaseCryptoException(String.valueOf(1), "Mac运算Final：输入参数[context]：Mac运算句柄为空");
        CipherInterfaceAndHandle gmcih = myGetCipherInterfaceAndHandle();
        try {
            byte[] dRet = gmcih.getCipherInterface().macFinal(gmcih.getDeviceHandle(), mc);
            return dRet;
        } catch (Exception ex) {
            try {
                checkHsmAvailability(gmcih);
            } catch (DisconnectHSMException ex1) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw ex1;
            }
            if (compareExceptionMessage(ex.getMessage())) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw new DisconnectHSMException("");
            } else {
                throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
            }
        } finally {
            if (gmcih != null) {
                BaseCrypto.this.freeHandle(gmcih, true);
            }
        }
    }

    /**
     * @note 获取证书算法类型
     */
    private String getCertKinds(byte[] Cert) throws BaseCryptoException {
        // A certificate that cannot be decoded becomes an error that includes its byte length.
        if (Cert == null)
            throw new BaseCryptoException(String.valueOf(1), "获取证书算法类型：参数[PubCert]证书内容为空");
        PublicKey publickey = null;
        try {
            publickey = new CertDecode(Cert).getCertPublicKey();
        } catch (Exception ex) {
            throw new BaseCryptoException(String.valueOf(1), "获取证书算法类型：证书内容长度 = [" + Cert.length + "], " + ex.getMessage(), ex);
        }
        // Returns the JCA algorithm name of the certificate's public key; the caller compares it
        // with "ECC".
        return publickey.getAlgorithm();
    }

    /**
     * @note 解析SM2 P12证书
     */
    private byte[] myGetSM2P12Info(PrivateKey pri, Certificate certificate) throws BaseCryptoException {
        byte[] psm2keys;
        try {
            // Output layout is 96 bytes: public X (32) at 0, public Y (32) at 32, private scalar d
            // (32) at 64.
            psm2keys = new byte[64 + 32];
            byte[] pd = DaKeyConverter.PriKeyJceKeyToSm2Key(pri);
            if (pd.length != 32) {
                throw new BaseCryptoException(String.valueOf(1), "解析SM2 P12证书时： 获取的SM2私钥D长度=[" + pd.length + "]不合法");
            }
            PublicKey pp = null;
            try {
                pp = new CertDecode(certificate.getEncoded()).getCertPublicKey();
            } catch (Exception ex) {
                throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
            }
            byte[] pbk = DaKeyConverter.PublicJceKeyToSm2Key(pp);
            // The public key must be the 65-byte uncompressed point form, a 0x04 tag followed by
            // 32-byte X and 32-byte Y; any other length or tag is rejected before copying.
            if (pbk.length != 65 || pbk[0] != (byte) 0x04) {
                throw new BaseCryptoException(String.valueOf(1), "解析SM2 P12证书时： 获取的SM2公钥长度不合法或格式错误");
            }
            System.arraycopy(pbk, 1, psm2keys, 0, 32);   //pbx
            // Y starts at offset 33 in the encoded point, past the tag byte and the 32 bytes of X.
            System.arraycopy(pbk, 32 + 1, psm2keys, 32, 32);  //pby
            System.arraycopy(pd, 0, psm2keys, 64, 32);   //d
        } catch (IOException ex) {
            throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
        }
        return psm2keys;
    }

    /**
     * @note 获取证书签名算法OID
     */
    private String myGetCertSignAlgorithm(Certificate certificate) throws BaseCryptoException {
        String signAlgorithm = null;
        try {
            signAlgorithm = new CertDecode(certificate.getEncoded()).getCertAlgOID();
        } catch (Exception ex) {
            throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
        }
        return signAlgorithm;
    }

    /**
     * @note 解析RSA P12证书
     */
    private byte[] myGetRSAP12Info(PrivateKey pri) throws BaseCryptoException {
        RSAPrivateCrtKey jRSA = (RSAPrivateCrtKey) pri;
        int keyBits = 0;
        byte[] bn;
        bn = jRSA.getModulus().toByteArray();
        // BigInteger.toByteArray adds a leading zero sign byte when the top bit is set, so a
        // 1024-bit modulus comes back as 128 or 129 bytes and a 2048-bit one as 256 or 257; any
        // other length is rejected.
        if (bn.length != 129 && bn.length != 128) {
            if (bn.length != 257 && bn.length != 256) {
                throw new BaseCryptoException(String.valueOf(1), "myGetRSAP12Info " + "中私钥模长=[" + bn.length + "]不合法");
            } else {
                keyBits = 2048;
            }
        } else {
            keyBits = 1024;
        }
        // Drops the sign byte so the modulus is exactly 128 or 256 bytes.
        byte[] bnn = Convert.certTerm129To128Or257To256Conversion(bn);
        byte[] be;
        byte[] bee = jRSA.getPublicExponent().toByteArray();
        // The exponent buffer is always 256 bytes, whatever the key size.
        be = new byte[256];
        // Only a 3-byte exponent is copied, for example 65537 encodes as 01 00 01 and lands in the
        // last three bytes; any other length leaves the buffer all zero.
        int len = jRSA.getPublicExponent().toByteArray().length;
        // a 3-byte public exponent is right-aligned in the zero-filled buffer
        if (len == 3) {
            Arrays.fill(be, (byte) 0);
            System.arraycopy(bee, 0, be, be.length - 3, len);
        }

        byte[] bd = jRSA.getPrivateExponent().toByteArray();
        byte[] bdd = Convert.certTerm129To128Or257To256Conversion(bd);
        byte[] bp = jRSA.getPrimeP().toByteArray();
        // The CRT values (p, q, dP, dQ, qInv) are half the modulus size, so 65 or 129 signed bytes
        // are cut to 64 or 128.
        byte[] bpp = Convert.certTerm65To64Or129To128Conversion(bp);
        byte[] bq = jRSA.getPrimeQ().toByteArray();
        byte[] bqq = Convert.certTerm65To64Or129To128Conversion(bq);
        byte[] bdp = jRSA.getPrimeExponentP().toByteArray();
        byte[] bdpp = Convert.certTerm65To64Or129To128Conversion(bdp);
        byte[] bdq = jRSA.getPrimeExponentQ().toByteArray();
        byte[] bdqq = Convert.certTerm65To64Or129To128Conversion(bdq);
        byte[] bqinv = jRSA.getCrtCoefficient().toByteArray();
        byte[] bqinvv = Convert.certTerm65To64Or129To128Conversion(bqinv);

        // The first argument is the key size in bits, 1024 or 2048, as derived from the modulus
        // length above.
        RSAPrivateKey rsaPrivateKey = new RSAPrivateKey(keyBits,
                bnn,
                be,
                bdd,
                bpp,
                bqq,
                bdpp,
                bdqq,
                bqinvv);
        byte[] RSAPrivateKeyBytes = Convert.RSAPrivateKey2Byte(rsaPrivateKey);
        if (RSAPrivateKeyBytes == null) {
            throw new BaseCryptoException(String.valueOf(1), "解析RSA P12证书时：  将RSAPrivateKey转换成byte[] 出错");
        }

        return RSAPrivateKeyBytes;
    }

    /**
     * @note 解析P12证书
     */
    public P12Info getP12Info(byte[] p12cert, byte[] p12pw) throws BaseCryptoException {
        if (p12cert == null) {
            throw new BaseCryptoException(String.valueOf(1), "解析P12证书时：参数[p12Cert]证书内容为空");
        }
        if (p12pw == null) {
            throw new BaseCryptoException(String.valueOf(1), "解析P12证书时：参数[p12Pw]证书密码为空");
        }
        // The password bytes are decoded with the platform default charset.
        String P12PW = new String(p12pw);
        P12Info p12info = new P12Info();
        Certificate c[];
        PrivateKey pri;
        byte psm2keys[];
        JDKPKCS12KeyStore4Cert ks;

        PFXDecode pfx = new PFXDecode();
        try {
            ks = pfx.keyStoreLoad(p12cert, P12PW);
            c = pfx.getCertificate(ks);
            pri = pfx.getPrivateKey(ks, P12PW);
        } catch (Exception ex) {
            throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
        }
        String algorithm = "";
        try {
            // Only the first certificate is used to decide the key type and the signature
            // algorithm.
            algorithm = this.getCertKinds(c[0].getEncoded());
        } catch (CertificateEncodingException ex) {
            throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
        }

        String signAlg = myGetCertSignAlgorithm(c[0]);
        int byteSignAlg = Convert.certSignAlg2BaseCryptoSignAlg(signAlg);
        p12info.setSingAlgorithm(byteSignAlg);

        // "ECC" (case-insensitive) is treated as SM2, and every other key algorithm is handled as
        // RSA, where a non-CRT or non-RSA key fails on the cast.
        if (algorithm.equalsIgnoreCase("ECC")) {//SM2算法  ECC
            psm2keys = myGetSM2P12Info(pri, c[0]);
            p12info.setasymmetricAlg(131074);
        } else {  //RSA算法
            psm2keys = myGetRSAP12Info(pri);
            p12info.setasymmetricAlg(131073);
        }


        try {
            p12info.setpriKey(psm2keys);
            // A store holding two or more certificates is rejected only after the private key has
            // been converted.
            if (c.length >= 2) {
                throw new BaseCryptoException(String.valueOf(1), "解析P12证书时： 暂不支持解析两个公钥证书");
            } else {
                p12info.setcertInfo(c[0].getEncoded());
            }
        } catch (Exception ex) {
            throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
        }
        return p12info;
    }
}
