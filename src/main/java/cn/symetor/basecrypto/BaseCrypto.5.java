package cn.symetor.basecrypto;
import com.symetor.crypto.RSAPrivateKey;
import com.symetor.crypto.RSAPublicKey;
import com.symetor.crypto.SM2Cipher;
import com.symetor.crypto.SM2PrivateKey;
import com.symetor.crypto.SM2PublicKey;

public class BaseCrypto {
    public static int RETRYNUM = 5;

    private byte[] mySM2pubKeyEncrypt(final int keyID, final byte[] pubkey, final byte[] sourcedata) throws BaseCryptoException, DisconnectHSMException {
        CipherInterfaceAndHandle cipherInterfaceAndHandle = myGetCipherInterfaceAndHandle();
        SM2PublicKey sm2PublicKey = null;
        if(keyID == 0) {
            sm2PublicKey = Convert.makeSM2PublicKey(pubkey);
        }
        byte[] plainResult = null;

        try {
            SM2Cipher sm2Cipher = cipherInterfaceAndHandle.getCipherInterface().sm2PublicKeyEncrypt(cipherInterfaceAndHandle.getDeviceHandle()
                    , keyID, sm2PublicKey, sourcedata);
            // The HSM may return C1 as 65 bytes with a leading 0x04 marker or as a bare 64-byte
            // point; any other marker byte on a 65-byte C1 is rejected here rather than copied
            // into the output.
            if(sm2Cipher.getc1().length == 65 && sm2Cipher.getc1()[0] != 0x04) {
                throw new BaseCryptoException(String.valueOf(1), "SM2公钥加密时："
                            + "加密返回的密文c1的第一个字节不是04");
            }
            // The output is C1 without its marker, then C2, then C3. For a 65-byte C1, a 16-byte
            // C2 and a 32-byte C3 the result is 64 + 16 + 32 = 112 bytes.
            if(sm2Cipher.getc1().length == 65 && sm2Cipher.getc1()[0] == 0x04) {
                plainResult = new byte[sm2Cipher.getc1().length - 1 + sm2Cipher.getc2().length + sm2Cipher.getc3().length];
                System.arraycopy(sm2Cipher.getc1(), 1, plainResult, 0, sm2Cipher.getc1().length - 1);
                System.arraycopy(sm2Cipher.getc2(), 0, plainResult, sm2Cipher.getc1().length - 1, sm2Cipher.getc2().length);
                System.arraycopy(sm2Cipher.getc3(), 0, plainResult, sm2Cipher.getc1().length - 1 + sm2Cipher.getc2().length, sm2Cipher.getc3().length);
            }
            // A 64-byte C1 is copied whole in the same C1, C2, C3 order, so both branches yield
            // the same layout.
            if(sm2Cipher.getc1().length == 64) {
                plainResult = new byte[sm2Cipher.getc1().length + sm2Cipher.getc2().length + sm2Cipher.getc3().length];
                System.arraycopy(sm2Cipher.getc1(), 0, plainResult, 0, sm2Cipher.getc1().length);
                System.arraycopy(sm2Cipher.getc2(), 0, plainResult, sm2Cipher.getc1().length, sm2Cipher.getc2().length);
                System.arraycopy(sm2Cipher.getc3(), 0, plainResult, sm2Cipher.getc1().length + sm2Cipher.getc2().length, sm2Cipher.getc3().length);
            }

            // Any C1 length other than 64 or 65 leaves the result null and ends here as an error
            // instead of returning null.
            if(plainResult == null) {
                throw new BaseCryptoException(String.valueOf(1), "SM2公钥加密时："
                        + "加密返回的密文为空");
            }

            // The press counter is bumped only after a usable ciphertext is built, and only when
            // the handle carries an HSM handle.
            if(cipherInterfaceAndHandle.getHSMHandle() != null) {
                UpdateRsaPressValue(cipherInterfaceAndHandle.getHSMHandle().getHsmID(), 1);
            }
        } catch(Exception e) {
            // On any failure, HSM reachability is checked first. If the HSM is down, the handle is
            // freed with false and the disconnect propagates so the public wrapper retries.
            try {
                checkHsmAvailability(cipherInterfaceAndHandle);
            } catch(DisconnectHSMException disconnectHSMException) {
                freeHandle(cipherInterfaceAndHandle,false);
                // already released, so finally must not release it again
                cipherInterfaceAndHandle = null;
                throw disconnectHSMException;
            }

            // A message that compareExceptionMessage does not match is a plain crypto error and is
            // not retried. A matched message frees the handle and is turned into a disconnect so
            // the caller retries.
            if(!compareExceptionMessage(e.getMessage())){
                throw new BaseCryptoException(String.valueOf(1),  e.getMessage() , e);
            }

            freeHandle(cipherInterfaceAndHandle,false);
            cipherInterfaceAndHandle = null;
            throw new DisconnectHSMException("");
        }finally {
            // The handle is released with true only on paths that did not already free it; every
            // path that frees it sets it to null first.
            if(cipherInterfaceAndHandle!=null) {
                freeHandle(cipherInterfaceAndHandle,true);
            }
        }

        return plainResult;
    }

    /**
     * Retries up to RETRYNUM times, and only on DisconnectHSMException. Any BaseCryptoException
     * stops at once. With RETRYNUM = 5, five disconnects in a row end in the "no available HSM"
     * error.
     */
    public byte[] pubKeyEncrypt(final int alg, final int keyID, final byte[] pubkey, final byte[] sourcedata) throws BaseCryptoException {
        byte[] encryptedData = null;
        checkInterfaceInit();


        int retryCount=0;
        while (retryCount < RETRYNUM) {
            try {
                encryptedData = pubKeyEncrypt0(alg, keyID, pubkey, sourcedata);
                break;
            }catch (DisconnectHSMException disconnectHSMException) {
                retryCount++;
            }catch (BaseCryptoException bce) {
                throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
            }
        }
        // The counter reaches RETRYNUM only when every attempt disconnected, because a success
        // breaks out before it is incremented.
        if (retryCount==RETRYNUM){
            throw new BaseCryptoException(String.valueOf(1)
                    , "pubKeyEncrypt 重试[" + retryCount + "]次，没有可用加密机");
        }

        return encryptedData;
    }

    private byte[] pubKeyEncrypt0(final int alg, final int keyID, final byte[] pubkey, final byte[] sourcedata) throws BaseCryptoException, DisconnectHSMException {
        byte[] encryptedData = null;

        // A key ID of zero or below means the caller supplies the key bytes, so those bytes must
        // be present. The encrypt helpers build a key from the bytes only when keyID is exactly 0.
        if(keyID <= 0 && pubkey == null) {
            throw new BaseCryptoException(String.valueOf(1), "公钥加密时："
                    + "输入参数[pubKey]公钥为空");
        }

        if(alg <= 0) {
            throw new BaseCryptoException(String.valueOf(1), "公钥加密时："
                    + "输入参数[alg]： 算法[" + alg + "]不合法");
        }

        if(sourcedata == null) {
            throw new BaseCryptoException(String.valueOf(1),"公钥加密时："
                    + "输入参数[plainData]：明文数据信息为空");
        }

        // 131073 selects RSA and 131074 selects SM2; any other positive value is rejected.
        if(alg == 131073) {
            encryptedData = myRSApubKeyEncrypt(keyID, pubkey, sourcedata);
        } else if(alg == 131074) {
            encryptedData = mySM2pubKeyEncrypt(keyID, pubkey, sourcedata);
        } else {
            throw new BaseCryptoException(String.valueOf(1),"公钥加密时："
                    + "输入参数[alg]： 不是RSA 或 SM2 alg = " + alg);
        }

        return encryptedData;
    }

    /**
     * Follows the same handle and release rules as the SM2 encrypt path. Here the counter is
     * bumped before the null check, so a null plaintext still counts against the HSM.
     */
    private byte[] myRSApriKeyDecrypt(final int keyID, final byte[] privkey, final byte[] sourcedata) throws BaseCryptoException, DisconnectHSMException {
        CipherInterfaceAndHandle cipherInterfaceAndHandle = myGetCipherInterfaceAndHandle();
        RSAPrivateKey rsaPrivateKey = null;
        if(keyID == 0) {
            rsaPrivateKey = Convert.makePrivateKey(privkey);
        }
        byte[] plainResult = null;

        try {
            plainResult = cipherInterfaceAndHandle.getCipherInterface().rsaPrivateKeyDecrypt(cipherInterfaceAndHandle.getDeviceHandle()
                    , keyID, rsaPrivateKey, sourcedata);

            if(cipherInterfaceAndHandle.getHSMHandle() != null) {
                UpdateRsaPressValue(cipherInterfaceAndHandle.getHSMHandle().getHsmID(), 1);
            }

            if(plainResult == null) {
                throw new BaseCryptoException(String.valueOf(1), "RSA私钥解密时："
                        + "解密出的数据为空");
            }
        } catch(Exception e) {
            try {
                checkHsmAvailability(cipherInterfaceAndHandle);
            } catch(DisconnectHSMException disconnectHSMException) {
                freeHandle(cipherInterfaceAndHandle,false);
                // already released, so finally must not release it again
                cipherInterfaceAndHandle = null;
                throw disconnectHSMException;
            }

            if(!compareExceptionMessage(e.getMessage())){
                throw new BaseCryptoException(String.valueOf(1),  e.getMessage() , e);
            }

            freeHandle(cipherInterfaceAndHandle,false);
            cipherInterfaceAndHandle = null;
            throw new DisconnectHSMException("");
        }finally {
            if(cipherInterfaceAndHandle!=null) {
                freeHandle(cipherInterfaceAndHandle,true);
            }
        }

        return plainResult;
    }

    /**
     * The ciphertext must be laid out as C1 (64 bytes, no marker), then C2, then C3 (32 bytes),
     * which is the shape produced by the SM2 encrypt path. Input shorter than 96 bytes makes the
     * C2 length negative and throws before any HSM handle is taken. For example, 112 bytes of
     * input splits into 64 + 16 + 32.
     */
    private byte[] mySM2priKeyDecrypt(final int keyID, final byte[] privkey, final byte[] cipherdata) throws BaseCryptoException, DisconnectHSMException {
        byte[] c1 = new byte[64];
        byte[] c3 = new byte[32];
        byte[] c2 = new byte[cipherdata.length - 32 - 64];
        System.arraycopy(cipherdata, 0, c1, 0, 64);
        System.arraycopy(cipherdata, 64, c2, 0, cipherdata.length - 96);
        System.arraycopy(cipherdata, cipherdata.length - 32, c3, 0, 32);

        SM2Cipher sm2Cipher = new SM2Cipher(c1, c2, c3);
        // The handle is obtained only after the split succeeds, so malformed input never holds a
        // handle.
        CipherInterfaceAndHandle cipherInterfaceAndHandle = myGetCipherInterfaceAndHandle();
        SM2PrivateKey sm2PrivateKey = null;
        if(keyID  == 0) {
            sm2PrivateKey = Convert.makeSM2PrivateKey(privkey);
        }
        byte[] plainResult = null;

        try {
            plainResult = cipherInterfaceAndHandle.getCipherInterface().sm2PrivateKeyDecrypt(cipherInterfaceAndHandle.getDeviceHandle()
                    , keyID,  sm2PrivateKey, sm2Cipher);

            if(cipherInterfaceAndHandle.getHSMHandle() != null) {
                UpdateRsaPressValue(cipherInterfaceAndHandle.getHSMHandle().getHsmID(), 1);
            }

            if(plainResult == null) {
                throw new BaseCryptoException(String.valueOf(1), "SM2私钥解密时："
                        + "解密出的数据为空");
            }
        } catch(Exception e) {
            try {
                checkHsmAvailability(cipherInterfaceAndHandle);
            } catch(DisconnectHSMException disconnectHSMException) {
                freeHandle(cipherInterfaceAndHandle,false);
                // already released, so finally must not release it again
                cipherInterfaceAndHandle = null;
                throw disconnectHSMException;
            }

            if(!compareExceptionMessage(e.getMessage())){
                throw new BaseCryptoException(String.valueOf(1),  e.getMessage() , e);
            }

            freeHandle(cipherInterfaceAndHandle,false);
            cipherInterfaceAndHandle = null;
            throw new DisconnectHSMException("");
        }finally {
            if(cipherInterfaceAndHandle!=null) {
                freeHandle(cipherInterfaceAndHandle,true);
            }
        }

        return plainResult;
    }

    /**
     * Uses the same retry rules as pubKeyEncrypt: only disconnects are retried, and RETRYNUM
     * failed attempts give the "no available HSM" error.
     */
    public byte[] priKeyDecrypt(final int alg, final int keyID, final byte[] privkey, final byte[] cipherdata) throws BaseCryptoException {
        byte[] plainData=null;
        checkInterfaceInit();
        int retryCount=0;

        while (retryCount < RETRYNUM) {
            try {
                plainData = priKeyDecrypt0(alg, keyID, privkey, cipherdata);
                break;
            }catch (DisconnectHSMException disconnectHSMException) {
                retryCount++;
            }catch (BaseCryptoException bce) {
                throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
            }
        }

        if (retryCount==RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1)
                    , "priKeyDecrypt 重试[" + retryCount + "]次，没有可用加密机");
        }

        return plainData;
    }

    private byte[] priKeyDecrypt0(final int alg, final int keyID, final byte[] privkey, final byte[] cipherdata) throws BaseCryptoException, DisconnectHSMException {
        byte[] plainData = null;

        // A key ID of zero or below requires the private key bytes, and the ciphertext must be
        // non-null. Ciphertext length is not checked here; for SM2 it is enforced by the split in
        // the decrypt helper.
        if(keyID <= 0 && privkey == null) {
            throw new BaseCryptoException(String.valueOf(1),"私钥解密时："
                    + "输入参数[priKey]私钥为空 ");
        }

        if(cipherdata == null) {
            throw new BaseCryptoException(String.valueOf(1),"私钥解密时："
                    + "输入参数[cipherData]：密文数据信息为空");
        }

        if(alg == 131073) {
            plainData = myRSApriKeyDecrypt(keyID, privkey, cipherdata);
        } else if(alg == 131074) {
            plainData = mySM2priKeyDecrypt(keyID, privkey, cipherdata);
        } else {
            throw new BaseCryptoException(String.valueOf(1),"私钥解密时："
                    + "输入参数[alg]：  不是SM2或RSA alg = " + alg);
        }

        return plainData;
    }

    /**
     * Same handle lifecycle as the other HSM helpers. The press counter is updated before the
     * null-result check.
     */
    private byte[] myRSAPriKeyEncrypt(final int keyID, final byte[] privkey, final byte[] plainData) throws BaseCryptoException, DisconnectHSMException {
        CipherInterfaceAndHandle cipherInterfaceAndHandle = myGetCipherInterfaceAndHandle();
        RSAPrivateKey rsaPrivateKey = null;
        if(keyID == 0) {
            rsaPrivateKey = Convert.makePrivateKey(privkey);
        }
        byte[] cipher = null;

        try {
            cipher = cipherInterfaceAndHandle.getCipherInterface().rsaPrivateKeyEncrypt(cipherInterfaceAndHandle.getDeviceHandle()
                    , keyID, rsaPrivateKey, plainData);

            if(cipherInterfaceAndHandle.getHSMHandle() != null) {
                UpdateRsaPressValue(cipherInterfaceAndHandle.getHSMHandle().getHsmID(), 1);
            }

            if(cipher == null) {
                throw new BaseCryptoException(String.valueOf(1),"RSA私钥加密时："
                        + "解密出的数据为空");
            }
        } catch(Exception e) {
            try {
                checkHsmAvailability(cipherInterfaceAndHandle);
            } catch(DisconnectHSMException disconnectHSMException) {
                freeHandle(cipherInterfaceAndHandle,false);
                // already released, so finally must not release it again
                cipherInterfaceAndHandle = null;
                throw disconnectHSMException;
            }

            if(!compareExceptionMessage(e.getMessage())){
                throw new BaseCryptoException(String.valueOf(1),  e.getMessage() , e);
            }

            freeHandle(cipherInterfaceAndHandle,false);
            cipherInterfaceAndHandle = null;
            throw new DisconnectHSMException("");
        }finally {
            if(cipherInterfaceAndHandle!=null) {
                freeHandle(cipherInterfaceAndHandle,true);
            }
        }

        return cipher;
    }

    /**
     * Uses the same retry loop as the other public entry points.
     */
    public byte[] priKeyEncrypt(final int alg, final int keyID, final byte[] priKey, final byte[] plainData) throws BaseCryptoException {
        byte[] cipherData = null;
        checkInterfaceInit();


        int retryCount=0;
        while (retryCount < RETRYNUM) {
            try {
                cipherData = priKeyEncrypt0(alg, keyID, priKey, plainData);
                break;
            }catch (DisconnectHSMException disconnectHSMException) {
                retryCount++;
            }catch (BaseCryptoException bce) {
                throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
            }
        }
        if (retryCount==RETRYNUM){
            throw new BaseCryptoException(String.valueOf(1), "priKeyEncrypt 重试[" + retryCount + "]次，没有可用加密机");
        }

        return cipherData;
    }

    private byte[] priKeyEncrypt0(final int alg, final int keyID, final byte[] priKey, final byte[] plainData) throws BaseCryptoException, DisconnectHSMException {

        byte[] cipherData = null;

        // Only RSA (131073) is accepted. SM2 private-key encryption is refused with its own
        // message, and any other alg value gets the generic one.
        if(keyID <= 0 && priKey == null) {
            throw new BaseCryptoException(String.valueOf(1),"私钥加密时："
                    + "输入参数[priKey]  私钥为空");
        }

        if(plainData == null) {
            throw new BaseCryptoException(String.valueOf(1),"私钥加密时："
                    + "输入参数[PlainData]：明文数据信息为空");
        }

        if(alg == 131073) {
            cipherData = myRSAPriKeyEncrypt(keyID, priKey, plainData);
            if(cipherData == null) {
                throw new BaseCryptoException(String.valueOf(1),"私钥加密后密文数据为空");
            }
        } else if(alg == 131074) {
            throw new BaseCryptoException(String.valueOf(1),"不支持SM2私钥加密");
        } else {
            throw new BaseCryptoException(String.valueOf(1),"私钥加密时："
                    + "输入参数[alg]：不是RSA或SM2  alg = " + alg);
        }

        return cipherData;
    }

     /**
      * Unlike the other RSA helpers, this checks for a null result before bumping the press
      * counter, so a null result leaves the counter unchanged.
      */
     private byte[] myRSApubKeyDecrypt(final int keyID, final byte[] pubkey, final byte[] cipherdata) throws BaseCryptoException, DisconnectHSMException {
        CipherInterfaceAndHandle cipherInterfaceAndHandle = myGetCipherInterfaceAndHandle();
        RSAPublicKey rsaPublicKey = null;
        if(keyID == 0) {
            rsaPublicKey = Convert.makePublicKey(pubkey);
        }
        byte[] plainResult = null;

        try {
            plainResult = cipherInterfaceAndHandle.getCipherInterface().rsaPublicKeyDecrypt(cipherInterfaceAndHandle.getDeviceHandle()
                    , keyID, rsaPublicKey, cipherdata);

            if(plainResult == null) {
                throw new BaseCryptoException(String.valueOf(1), "RSA公钥解密时："
                            + "加密返回的密文为空");
            }

            if(cipherInterfaceAndHandle.getHSMHandle() != null) {
                UpdateRsaPressValue(cipherInterfaceAndHandle.getHSMHandle().getHsmID(), 1);
            }
        } catch(Exception e) {
            try {
                checkHsmAvailability(cipherInterfaceAndHandle);
            } catch(DisconnectHSMException disconnectHSMException) {
                freeHandle(cipherInterfaceAndHandle,false);
                // already released, so finally must not release it again
                cipherInterfaceAndHandle = null;
                throw disconnectHSMException;
            }

            if(!compareExceptionMessage(e.getMessage())){
                throw new BaseCryptoException(String.valueOf(1),  e.getMessage() , e);
            }

            freeHandle(cipherInterfaceAndHandle,false);
            cipherInterfaceAndHandle = null;
            throw new DisconnectHSMException("");
        }finally {
            if(cipherInterfaceAndHandle!=null) {
                freeHandle(cipherInterfaceAndHandle,true);
            }
        }

        return plainResult;
    }

    /**
     * Retries up to RETRYNUM times, and only on disconnects. pubKeyDecrypt0, which it calls, is
     * defined outside this class body.
     */
    public byte[] pubKeyDecrypt(final int alg, final int keyID, final byte[] pubkey, final byte[] cipherdata) throws BaseCryptoException {
        byte[] plainData = null;
        checkInterfaceInit();

        int retryCount=0;
        while (retryCount < RETRYNUM) {
            try {
                plainData = pubKeyDecrypt0(alg, keyID, pubkey, cipherdata);
                break;
            }catch (DisconnectHSMException disconnectHSMException) {
                retryCount++;
            }catch (BaseCryptoException bce) {
                throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
            }
        }
        if (retryCount==RETRYNUM){
            throw new BaseCryptoException(String.valueOf(1)
                    , "pubKeyDecrypt 重试[" + retryCount + "]次，没有可用加密机");
        }

        return plainData;
    }

}
