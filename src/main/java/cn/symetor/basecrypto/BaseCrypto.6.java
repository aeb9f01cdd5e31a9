package cn.symetor.basecrypto;
import com.symetor.crypto.RSAPrivateKey;
import com.symetor.crypto.RSAPublicKey;
import com.symetor.crypto.SM2PrivateKey;
import com.symetor.crypto.SM2PublicKey;
import com.symetor.crypto.SM2Sign;

public class BaseCrypto {

    /**
     * Shared by every instance and not final, so a change affects all later calls. A value of 0
     * makes every retrying call fail, because i then equals RETRYNUM straight away.
     */
    public static int RETRYNUM = 5;

    public boolean pubKeyVerify(int alg, int keyType, byte[] pubKey, byte[] prepareData, byte[] signature)
            throws BaseCryptoException {
        boolean rv = false;
        int i = 0;

        this.checkInterfaceInit();
        // a disconnected HSM is retried with another one, up to RETRYNUM times
        for (i = 0; i < RETRYNUM; i++) {
            try {
                rv = pubKeyVerify0(alg, keyType, pubKey, prepareData, signature);
                break;
            } catch (DisconnectHSMException e) {
            } catch (BaseCryptoException e) {
                // Only DisconnectHSMException is retried. Any other crypto failure ends the call
                // at once, rewrapped with code "1".
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }

        // i reaches RETRYNUM only when every attempt ended in DisconnectHSMException. A successful
        // attempt breaks out with i below it.
        if (i == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "pubKeyVerify 重试[" + i + "]次，没有可用加密机");
        }

        return rv;
    }

    private byte[] pubKeyDecrypt0(int alg, int keyType, byte[] pubKey, byte[] cipherData)
            throws BaseCryptoException, DisconnectHSMException {
        byte[] plainData = null;

        // pubKey may be null only when keyType is positive; keyType 0 or below requires the key
        // bytes.
        if ((keyType <= 0) && (pubKey == null)) {
            throw new BaseCryptoException(String.valueOf(1), "公钥解密时：输入参数[pubKey]公钥为空");
        }

        if (cipherData == null) {
            throw new BaseCryptoException(String.valueOf(1), "公钥解密时：输入参数[cipherData]：密文数据信息为空");
        }
        // 131073: RSA, 131074: SM2
        if (alg == 131073) {
            plainData = this.myRSApubKeyDecrypt(keyType, pubKey, cipherData);
        } else if (alg == 131074) {

            // SM2 is a recognised alg here but is always rejected.
            throw new BaseCryptoException(String.valueOf(1), "不支持SM2公钥解密");

        } else {
            throw new BaseCryptoException(String.valueOf(1), "公钥解密时：输入参数[alg]： 不是SM2或RSA, alg = [" + alg + "]");
        }

        return plainData;
    }

    /**
     * Returns the block recovered by applying the public key to the signature. Comparing it with
     * the expected data is left to the caller.
     */
    private byte[] myRSApubKeyVerify(int keyType, byte[] pubKey, byte[] signature)
            throws BaseCryptoException, DisconnectHSMException {

        byte[] rv = null;

        RSAPublicKey rsaPub = null;
        // Only keyType 0 converts the key bytes and checks the length. For other key types, rsaPub
        // stays null and the device is expected to supply the key. The length rule is 1024-bit key
        // to 128 bytes and 2048-bit key to 256 bytes; other key sizes are not checked.
        if (keyType == 0) {
            rsaPub = Convert.makePublicKey(pubKey);
            if (rsaPub == null) {
                throw new BaseCryptoException(String.valueOf(1), "RSA公钥验签时：转换后的公钥为空");
            }
            if ((rsaPub.getbits() == 1024 && signature.length != 128)
                    || (rsaPub.getbits() == 2048 && signature.length != 256)) {
                throw new BaseCryptoException(String.valueOf(1),
                        "RSA公钥验签时：待验证签名值长度[" + signature.length + "]不合法, getbits = " + rsaPub.getbits());
            }
        }
        CipherInterfaceAndHandle cipherI = myGetCipherInterfaceAndHandle();
        try {
            try {
                rv = cipherI.getCipherInterface().rsaPublicKeyDecrypt(cipherI.getDeviceHandle(), keyType, rsaPub,
                        signature);
                if (rv == null) {
                    throw new BaseCryptoException(String.valueOf(1), "RSA公钥验签时：验证签名值为空");
                }
                // The usage counter is bumped by 1 only after a successful operation, and only
                // when an HSM handle is attached. SM2 operations use this same counter.
                if (cipherI.getHSMHandle() != null) {
                    UpdateRsaPressValue(cipherI.getHSMHandle().getHsmID(), 1);
                }
            } catch (Exception e) {

                // Failures are classified in order. If the availability check throws, the HSM is
                // treated as gone. Next, a known disconnect message is turned into
                // DisconnectHSMException so the caller retries. Anything else becomes
                // BaseCryptoException. In the first two cases the handle is freed with false and
                // cipherI is nulled, so the finally block does not free it a second time.
                try {
                    checkHsmAvailability(cipherI);
                } catch (DisconnectHSMException e0) {
                    freeHandle(cipherI, false);
                    cipherI = null;
                    throw e0;
                }

                if (compareExceptionMessage(e.getMessage())) {

                    freeHandle(cipherI, false);
                    cipherI = null;

                    throw new DisconnectHSMException("");
                }

                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        } finally {
            // Reached after success or after an ordinary failure. In both cases the handle is
            // released with true.
            if (cipherI != null) {
                freeHandle(cipherI, true);
            }
        }
        return rv;
    }

    private boolean mySM2pubKeyVerify(int alg, int padding, byte[] pubKey, byte[] message, byte[] signature)
            throws BaseCryptoException, DisconnectHSMException {

        boolean rv = false;
        byte[] isRdata = new byte[32];
        byte[] isSdata = new byte[32];

        // The signature must be r followed by s, 32 bytes each, 64 bytes in total.
        if (signature.length != 64) {
            throw new BaseCryptoException(String.valueOf(1), "SM2公钥验签时：待验证签名值长度[" + signature.length + "]不合法");
        }

        System.arraycopy(signature, 0, isRdata, 0, 32);
        System.arraycopy(signature, 32, isSdata, 0, 32);

        SM2Sign sign = new SM2Sign(isRdata, isSdata);

        SM2PublicKey ipubKey = null;

        CipherInterfaceAndHandle cipherI = this.myGetCipherInterfaceAndHandle();
        try {
            try {
                // padding 0 means the key arrives as bytes and is converted here. Otherwise
                // ipubKey is passed as null.
                if (padding == 0) {
                    ipubKey = Convert.makeSM2PublicKey(pubKey);
                    if (ipubKey == null) {
                        throw new BaseCryptoException(String.valueOf(1), "SM2公钥验签时：转换后的公钥为空");
                    }
                }

                rv = cipherI.getCipherInterface().sm2Verify(cipherI.getDeviceHandle(), alg, padding, ipubKey, message,
                        sign);

                if (cipherI.getHSMHandle() != null) {
                    UpdateRsaPressValue(cipherI.getHSMHandle().getHsmID(), 1);
                }

            } catch (Exception e) {

                try {
                    this.checkHsmAvailability(cipherI);
                } catch (DisconnectHSMException e0) {
                    freeHandle(cipherI, false);
                    cipherI = null;
                    throw e0;
                }

                if (this.compareExceptionMessage(e.getMessage())) {

                    freeHandle(cipherI, false);
                    cipherI = null;

                    throw new DisconnectHSMException("");
                }

                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        } finally {
            if (cipherI != null) {
                freeHandle(cipherI, true);
            }
        }
        return rv;
    }

    public byte[] priKeySign(int alg, int keyType, byte[] priKey, byte[] prepareData) throws BaseCryptoException {
        byte[] rv = null;
        int i = 0;

        this.checkInterfaceInit();
        // a disconnected HSM is retried with another one, up to RETRYNUM times
        for (i = 0; i < RETRYNUM; i++) {
            try {
                rv = priKeySign0(alg, keyType, priKey, prepareData);
                break;
            } catch (DisconnectHSMException e) {
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }

        if (i == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "priKeySign 重试[" + i + "]次，没有可用加密机");
        }

        return rv;
    }

    private byte[] priKeySign0(int alg, int keyType, byte[] priKey, byte[] prepareData)
            throws BaseCryptoException, DisconnectHSMException {
        byte[] hashValue = null;
        byte[] plainData = null;
        byte[] rv = null;
        int algtype = 0;
        int SM2_flag = 0;
        byte[] signDataHead = null;
        int signDataHeadLen = 0;

        // priKey may be null only when keyType is positive.
        if ((keyType <= 0) && (priKey == null)) {
            throw new BaseCryptoException(String.valueOf(1), "私钥签名时：输入参数[priKey]  私钥为空");
        }

        if (prepareData == null) {
            throw new BaseCryptoException(String.valueOf(1), "私钥签名时：输入参数[plainData]：明文数据信息为空");
        }

        // 196609..196613: RSA with MD5/SHA1/SHA256/SHA384/SHA512, 196614/196615: SM2
        switch (alg) {
        case 196609: {
            algtype = 327681;
            signDataHead = Constant.MD5_DIGEST_INFO;
            signDataHeadLen = Constant.MD5_DIGEST_INFO.length;
            break;
        }
        case 196610: {
            algtype = 327682;
            signDataHead = Constant.SHA1_DIGEST_INFO;
            signDataHeadLen = Constant.SHA1_DIGEST_INFO.length;
            break;
        }
        case 196611: {
            algtype = 327683;
            signDataHead = Constant.SHA256_DIGEST_INFO;
            signDataHeadLen = Constant.SHA256_DIGEST_INFO.length;
            break;
        }
        case 196612: {
            algtype = 327684;
            signDataHead = Constant.SHA384_DIGEST_INFO;
            signDataHeadLen = Constant.SHA384_DIGEST_INFO.length;
            break;
        }
        case 196613: {
            algtype = 327685;
            signDataHead = Constant.SHA512_DIGEST_INFO;
            signDataHeadLen = Constant.SHA512_DIGEST_INFO.length;
            break;
        }
        case 196614: {
            algtype = 327686;
            SM2_flag = 32;
            break;
        }
        case 196615: {
            algtype = 327686;
            SM2_flag = 33;
            break;
        }
        default:
            throw new BaseCryptoException(String.valueOf(1),
                    "私钥签名时：输入参数[alg]： 不是签名算法  , alg = [" + alg + "]");

        }

        // Every alg except 196615 hashes prepareData directly. 196615 hashes through digestSM3
        // with a 64-byte id.
        if (alg != 196615) {
            try {
                hashValue = digest(algtype, prepareData);
                if (hashValue == null) {
                    throw new BaseCryptoException(String.valueOf(1), "私钥签名时：HASH值为空");
                }
            } catch (Exception e2) {

                throw new BaseCryptoException(String.valueOf(1), e2.getMessage(), e2);
            }
        } else {
            byte[] id = new byte[64];

            // With keyType 0, the id is the public point qx then qy, 32 bytes each. Otherwise id
            // keeps its initial contents.
            if (keyType == 0) {
                SM2PrivateKey pri = Convert.makeSM2PrivateKey(priKey);
                byte[] qx = pri.getqx();
                byte[] qy = pri.getqy();

                java.lang.System.arraycopy(qx, 0, id, 0, 32);
                java.lang.System.arraycopy(qy, 0, id, 32, 32);
            }
            hashValue = digestSM3(algtype, SM2_flag, keyType, id, prepareData);
            if (hashValue == null) {
                throw new BaseCryptoException(String.valueOf(1), "私钥签名时：SM3 HASH值为空");
            }
        }

        // For RSA, the signed block is the DigestInfo header followed by the hash. With SHA-256,
        // for example, that is the header length plus 32 bytes.
        if (algtype != 327686) {
            plainData = new byte[signDataHeadLen + hashValue.length];
            java.lang.System.arraycopy(signDataHead, 0, plainData, 0, signDataHeadLen);
            java.lang.System.arraycopy(hashValue, 0, plainData, signDataHeadLen,
                    hashValue.length);

            RSAPrivateKey rsaPri = null;

            if (keyType == 0) {
                rsaPri = Convert.makePrivateKey(priKey);
                if (rsaPri == null) {
                    throw new BaseCryptoException(String.valueOf(1), "私钥签名时：转换后的 私钥为空");
                }
            }

            rv = myRSApriKeySign(keyType, rsaPri, plainData);

        } else {
            SM2PrivateKey sm2pri = null;

            if (keyType == 0) {
                sm2pri = Convert.makeSM2PrivateKey(priKey);
                if (sm2pri == null) {
                    throw new BaseCryptoException(String.valueOf(1), "私钥签名时：转换后的 私钥为空");
                }
            }

            SM2Sign sm2Sign = null;

            // For 196614 the device receives the original prepareData. For 196615 it receives the
            // SM3 hash computed above.
            if (alg != 196615) {
                sm2Sign = mySM2priKeySign(alg, SM2_flag, keyType, sm2pri, prepareData);
            } else {
                sm2Sign = mySM2priKeySign(alg, SM2_flag, keyType, sm2pri, hashValue);
            }
            // The result is r then s, 64 bytes. A missing signature, or either part not exactly 32
            // bytes, is reported as an empty signature.
            if ((sm2Sign != null) && (sm2Sign.getRdata().length == 32)
                    && (sm2Sign.getSdata().length == 32)) {
                rv = new byte[64];

                java.lang.System.arraycopy(sm2Sign.getRdata(), 0, rv, 0, 32);
                java.lang.System.arraycopy(sm2Sign.getSdata(), 0, rv, 32, 32);
            } else {
                throw new BaseCryptoException(String.valueOf(1), "私钥签名时：运算后的签名值为空");
            }
        }
        return rv;
    }

    private byte[] myRSApriKeySign(int keyType, RSAPrivateKey priKey, byte[] indata)
            throws BaseCryptoException, DisconnectHSMException {
        byte[] rv = null;

        CipherInterfaceAndHandle cipherI = this.myGetCipherInterfaceAndHandle();
        try {
            try {
                rv = cipherI.getCipherInterface().rsaPrivateKeyEncrypt(cipherI.getDeviceHandle(), keyType, priKey,
                        indata);

                if (rv == null) {
                    throw new BaseCryptoException(String.valueOf(1), "RSA私钥签名时：签名值为空");
                }
                if (cipherI.getHSMHandle() != null) {
                    UpdateRsaPressValue(cipherI.getHSMHandle().getHsmID(), 1);
                }

            } catch (Exception e) {

                try {
                    this.checkHsmAvailability(cipherI);
                } catch (DisconnectHSMException e0) {
                    freeHandle(cipherI, false);
                    cipherI = null;
                    throw e0;
                }

                if (this.compareExceptionMessage(e.getMessage())) {

                    freeHandle(cipherI, false);
                    cipherI = null;
                    throw new DisconnectHSMException("");
                }

                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        } finally {
            if (cipherI != null) {
                this.freeHandle(cipherI, true);
            }
        }
        return rv;
    }

    private SM2Sign mySM2priKeySign(int alg, int hashtype, int padding, SM2PrivateKey priKey, byte[] indata)
            throws BaseCryptoException, DisconnectHSMException {

        SM2Sign number_hq = null;

        CipherInterfaceAndHandle cipherI = this.myGetCipherInterfaceAndHandle();
        try {
            // Both branches make the same call. The check only limits alg to the two SM2 values.
            if (alg == 196614) {
                number_hq = cipherI.getCipherInterface().sm2Sign(cipherI.getDeviceHandle(), hashtype, padding, priKey,
                        indata);

            } else if (alg == 196615) {
                number_hq = cipherI.getCipherInterface().sm2Sign(cipherI.getDeviceHandle(), hashtype, padding, priKey,
                        indata);

            } else {
                throw new BaseCryptoException(String.valueOf(1), "SM2 签名算法输入错误 , alg = [" + alg + "]");
            }
            if (number_hq == null) {
                throw new BaseCryptoException(String.valueOf(1), "SM2私钥签名时：签名值为空");
            }
            if (cipherI.getHSMHandle() != null) {
                UpdateRsaPressValue(cipherI.getHSMHandle().getHsmID(), 1);
            }
        } catch (Exception e) {

            try {
                this.checkHsmAvailability(cipherI);
            } catch (DisconnectHSMException e0) {
                freeHandle(cipherI, false);
                cipherI = null;
                throw e0;
            }

            if (this.compareExceptionMessage(e.getMessage())) {

                freeHandle(cipherI, false);
                cipherI = null;
                throw new DisconnectHSMException("");
            }

            throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
        } finally {
            if (cipherI != null) {
                freeHandle(cipherI, true);
            }
        }

        return number_hq;
    }

}
