package cn.symetor.basecrypto;
import com.symetor.crypto.CryptoException;
import com.symetor.crypto.RSAKeyPair;
import com.symetor.crypto.RSAPrivateKey;
import com.symetor.crypto.RSAPublicKey;
import com.symetor.crypto.SM2KeyPair;
import com.symetor.crypto.SM2PrivateKey;
import com.symetor.crypto.SM2PublicKey;

public class BaseCrypto {
    private static int g_HsmFlag;
    public static int RETRYNUM = 5;

    /**
     * Exports the public key stored at keyNum, as RSA or SM2 bytes; only allowed when the
     * interface was initialised as a device (g_HsmFlag 3), and keyNum must be positive.
     */
    private byte[] exportPubKey0(int keyNum) throws BaseCryptoException, DisconnectHSMException {
        byte[] pubbuf;
        checkInterfaceInit();
        if (keyNum <= 0) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "exportPubKey0：参数密钥索引号keyNum=[" + keyNum + "]小于等于0");
        }
        if (g_HsmFlag != 3) {
            String errorCode2 = String.valueOf(1);
            throw new BaseCryptoException(errorCode2, "从加密机中导出公钥时：初始化类型[" + g_HsmFlag + "]不是加密机");
        }
        CipherInterfaceAndHandle consHand = myGetCipherInterfaceAndHandle();
        try {
            try {
                // RSA is tried first at this index; any CryptoException, not only a wrong key
                // type, falls through to the SM2 attempt, so an RSA failure is never reported on
                // its own.
                RSAPublicKey rsaPublicKey = consHand.getCipherInterface().exportRSAPublicKey(consHand.getDeviceHandle(), keyNum);
                if (rsaPublicKey == null) {
                    String errorCode3 = String.valueOf(1);
                    throw new BaseCryptoException(errorCode3, "从加密机中导出公钥时：从加密机中获取的RSA密钥为空，密钥索引号keyIndex=[" + keyNum + "]");
                }
                pubbuf = Convert.RSAPublicKey2Byte(rsaPublicKey);
            } catch (CryptoException ce) {
                // not an RSA key at this index, try SM2
                try {
                    SM2PublicKey sm2PublicKey = consHand.getCipherInterface().exportSM2PublicKey(consHand.getDeviceHandle(), keyNum);
                    if (sm2PublicKey == null) {
                        String errorCode4 = String.valueOf(1);
                        throw new BaseCryptoException(errorCode4, "从加密机中导出公钥时：从加密机中获取的SM2密钥为空，密钥索引号keyIndex=[" + keyNum + "]");
                    }
                    pubbuf = Convert.makeSM2PublicKey2byte(sm2PublicKey);
                } catch (CryptoException ce2) {
                    try {
                        // The device is probed before the message is examined, so a dead device
                        // always surfaces as DisconnectHSMException rather than an ordinary error.
                        checkHsmAvailability(consHand);
                    } catch (DisconnectHSMException e) {
                        // Released with false and nulled so the finally block does not release the
                        // same handle a second time with true.
                        freeHandle(consHand, false);
                        // handle already released
                        consHand = null;
                        throw e;
                    }
                    // A message that compareExceptionMessage does not match is treated as a normal
                    // failure with the handle kept; a matching one is treated as a lost
                    // connection.
                    if (!compareExceptionMessage(ce2.getMessage())) {
                        String errorCode5 = String.valueOf(1);
                        throw new BaseCryptoException(errorCode5, "exportPubKey0:" + ce2.getMessage() + "密钥索引号keyIndex=[" + keyNum + "]", ce2);
                    }
                    freeHandle(consHand, false);
                    // handle already released
                    consHand = null;
                    // The empty message carries no detail; callers that retry only count this
                    // exception and never read its text.
                    throw new DisconnectHSMException("");
                }
            }
        } finally {
            if (consHand != null) {
                freeHandle(consHand, true);
            }
        }
        // On every path that reaches here the handle has been returned with true in the finally
        // block; failure paths either returned it with false and nulled it, or rethrew after the
        // finally released it.
        return pubbuf;
    }

    /**
     * A 64-byte public key selects SM2; every other length, including empty, is parsed as RSA. The
     * handle is taken before parsing, so a parse failure in Convert throws before the try and the
     * handle is not released.
     */
    public void importPubKey(int keyNum, byte[] pubKey, byte[] priKey) throws BaseCryptoException {
        checkInterfaceInit();
        CipherInterfaceAndHandle consHand = myGetCipherInterfaceAndHandle();
        if (pubKey.length != 64) {
            RSAPublicKey makePublicKey = Convert.makePublicKey(pubKey);
            RSAPrivateKey makePrivateKey = Convert.makePrivateKey(priKey);
            try {
                consHand.getCipherInterface().importRSAKey(consHand.getDeviceHandle(), keyNum, makePublicKey, makePrivateKey);
            } catch (CryptoException ace) {
                String errorCode = String.valueOf(1);
                throw new BaseCryptoException(errorCode, "importPubKey:(RSA)" + ace.getMessage() + "密钥索引号keyIndex=[" + keyNum + "]", ace);
            } finally {
                if (consHand != null) {
                    freeHandle(consHand, true);
                }
            }
        } else {
            SM2PublicKey sm2PublicKey = Convert.makeSM2PublicKey(pubKey);
            SM2PrivateKey sm2PrivateKey = Convert.makeSM2PrivateKey(priKey);
            try {
                consHand.getCipherInterface().importSM2Key(consHand.getDeviceHandle(), keyNum, sm2PublicKey, sm2PrivateKey);
            } catch (CryptoException ace2) {
                String errorCode2 = String.valueOf(1);
                throw new BaseCryptoException(errorCode2, "importPubKey:(SM2)" + ace2.getMessage() + "密钥索引号keyIndex=[" + keyNum + "]", ace2);
            } finally {
                if (consHand != null) {
                    freeHandle(consHand, true);
                }
            }
        }
    }

    /**
     * Retries only on DisconnectHSMException, up to RETRYNUM attempts; any BaseCryptoException
     * stops at once. With RETRYNUM 5, five disconnects in a row give the no-device error.
     */
    public RSAKeyPair generateRSAKeyPair(int keyBitLength) throws BaseCryptoException {
        checkInterfaceInit();
        int count = 0;
        RSAKeyPair rSAKeyPair = null;
        // If RETRYNUM is zero or negative the loop never runs, count stays 0, the count check
        // fails, and null is returned.
        while (true) {
            if (count >= RETRYNUM) {
                break;
            }
            try {
                rSAKeyPair = generateRSAKeyPair0(keyBitLength);
                break;
            } catch (DisconnectHSMException e) {
                count++;
            } catch (BaseCryptoException be) {
                String errorCode = String.valueOf(1);
                throw new BaseCryptoException(errorCode, "generateRSAKeyPair:" + be.getMessage() + "bits=[" + keyBitLength + "]", be);
            }
        }
        // Equality with RETRYNUM is enough because count only grows one at a time from 0 and the
        // loop exits when it reaches RETRYNUM.
        if (count == RETRYNUM) {
            String errorCode2 = String.valueOf(1);
            throw new BaseCryptoException(errorCode2, "重试[" + count + "]次，没有可用加密机");
        }
        return rSAKeyPair;
    }

    /**
     * Single attempt; on a lost connection the handle is released with false and
     * DisconnectHSMException is thrown so the caller may retry on another handle.
     */
    private RSAKeyPair generateRSAKeyPair0(int keyBitLength) throws BaseCryptoException, DisconnectHSMException {
        RSAKeyPair makeRSAKeyPair;
        checkInterfaceInit();
        // Only positive sizes are checked here; whether the device accepts a given size is left to
        // generateRSAKey.
        if (keyBitLength <= 0) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "生成RSA密钥对称时：参数[bits] = " + keyBitLength + "不合法");
        }
        CipherInterfaceAndHandle consHand = myGetCipherInterfaceAndHandle();
        try {
            try {
                makeRSAKeyPair = consHand.getCipherInterface().generateRSAKey(consHand.getDeviceHandle(), keyBitLength);
            } catch (CryptoException ce) {
                try {
                    checkHsmAvailability(consHand);
                } catch (DisconnectHSMException e) {
                    freeHandle(consHand, false);
                    // handle already released
                    consHand = null;
                    throw e;
                }
                if (!compareExceptionMessage(ce.getMessage())) {
                    String errorCode2 = String.valueOf(1);
                    throw new BaseCryptoException(errorCode2, "generateRSAKeyPair0:" + ce.getMessage() + "bits=[" + keyBitLength + "]", ce);
                }
                freeHandle(consHand, false);
                // handle already released
                consHand = null;
                throw new DisconnectHSMException("");
            }
        } finally {
            if (consHand != null) {
                freeHandle(consHand, true);
            }
        }
        return makeRSAKeyPair;
    }

    public byte[] getRSAPubKey(RSAKeyPair rsaKeyPair) throws BaseCryptoException {
        RSAPublicKey pubkey = rsaKeyPair.getRSAPubKey();
        if (pubkey == null) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "getRSAPubKey：从RSA密钥对中获取RSA公钥为空");
        }
        return Convert.RSAPublicKey2Byte(pubkey);
    }

    public byte[] getRSAPriKey(RSAKeyPair rsaKeyPair) throws BaseCryptoException {
        RSAPrivateKey prikey = rsaKeyPair.getRsaPrivateKey();
        if (prikey == null) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "getRSAPriKey：从RSA密钥对中获取RSA私钥为空");
        }
        return Convert.RSAPrivateKey2Byte(prikey);
    }

    /**
     * Same retry rule as generateRSAKeyPair: only disconnects are retried, and a non-positive
     * RETRYNUM returns null.
     */
    public SM2KeyPair generateSM2KeyPair() throws BaseCryptoException {
        checkInterfaceInit();
        int count = 0;
        SM2KeyPair sm2KeyPair = null;
        while (true) {
            if (count >= RETRYNUM) {
                break;
            }
            try {
                sm2KeyPair = generateSM2KeyPair0();
                break;
            } catch (DisconnectHSMException e) {
                count++;
            } catch (BaseCryptoException e2) {
                String errorCode = String.valueOf(1);
                throw new BaseCryptoException(errorCode, "generateSM2KeyPair:" + e2.getMessage(), e2);
            }
        }
        if (count == RETRYNUM) {
            String errorCode2 = String.valueOf(1);
            throw new BaseCryptoException(errorCode2, "generateSM2KeyPair重试[" + count + "]次，没有可用加密机");
        }
        return sm2KeyPair;
    }

    private SM2KeyPair generateSM2KeyPair0() throws BaseCryptoException, DisconnectHSMException {
        SM2KeyPair makeSM2KeyPair;
        checkInterfaceInit();
        CipherInterfaceAndHandle consHand = myGetCipherInterfaceAndHandle();
        try {
            try {
                makeSM2KeyPair = consHand.getCipherInterface().generateSM2Key(consHand.getDeviceHandle());
                // This null check is inside the try but BaseCryptoException is not a
                // CryptoException, so it passes straight out and the finally releases the handle
                // with true.
                if (makeSM2KeyPair == null) {
                    String errorCode = String.valueOf(1);
                    throw new BaseCryptoException(errorCode, "generateSM2KeyPair0：返回的SM2密钥对为空");
                }
            } catch (CryptoException ce) {
                try {
                    checkHsmAvailability(consHand);
                } catch (DisconnectHSMException e) {
                    freeHandle(consHand, false);
                    // handle already released
                    consHand = null;
                    throw e;
                }
                if (!compareExceptionMessage(ce.getMessage())) {
                    String errorCode2 = String.valueOf(1);
                    throw new BaseCryptoException(errorCode2, "generateSM2KeyPair0:" + ce.getMessage(), ce);
                }
                freeHandle(consHand, false);
                // handle already released
                consHand = null;
                throw new DisconnectHSMException("");
            }
        } finally {
            if (consHand != null) {
                freeHandle(consHand, true);
            }
        }
        return makeSM2KeyPair;
    }

    public byte[] getSM2PubKey(SM2KeyPair sm2KeyPair) throws BaseCryptoException {
        SM2PublicKey pubkey = sm2KeyPair.getSM2PublicKey();
        if (pubkey == null) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "getSM2PubKey：从SM2密钥对中获取公钥为空");
        }
        return Convert.makeSM2PublicKey2byte(pubkey);
    }

    public byte[] getSM2PriKey(SM2KeyPair sm2KeyPair) throws BaseCryptoException {
        SM2PrivateKey prikey = sm2KeyPair.getSM2PrivateKey();
        if (prikey == null) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "getSM2PriKey：从SM2密钥对中获取私钥为空");
        }
        return Convert.makeSM2PrivateKey2byte(prikey);
    }

    /**
     * seedBuf must be exactly 128 bytes and both versions must fit in one byte, since each is
     * xored into single bytes below.
     */
    public byte[] genWorkKey(byte[] seedBuf, int sdVersion, int keyVersion) throws BaseCryptoException {
        if (seedBuf == null) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "离散工作密钥时：参数[seedBuf]为空");
        } else if (seedBuf.length != 128) {
            String errorCode2 = String.valueOf(1);
            throw new BaseCryptoException(errorCode2, "离散工作密钥时：参数[seedBuf]长度=[" + seedBuf.length + "]不合法");
        } else if (sdVersion < 0 || sdVersion > 255) {
            String errorCode3 = String.valueOf(1);
            throw new BaseCryptoException(errorCode3, "离散工作密钥时：参数[sdVersion] = [" + sdVersion + "]不在0到255之间");
        } else if (keyVersion < 0 || keyVersion > 255) {
            String errorCode4 = String.valueOf(1);
            throw new BaseCryptoException(errorCode4, "离散工作密钥时：参数[keyVersion] = [" + keyVersion + "]不在0到255之间");
        } else {
            checkInterfaceInit();
            // For each block i the 64-byte input is the 32 seed bytes xored with sdVersion, then
            // the same bytes xored with keyVersion; e.g. i=2 reads seedBuf[64..95] and writes
            // WKdata[64..95].
            byte[] byMain_Key = new byte[64];
            byte[] WKdata = new byte[128];
            BaseCrypto baseCrypto = new BaseCrypto();
            // each 32-byte seed block, xored with both versions, is hashed into one 32-byte work key block
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 32; j++) {
                    byMain_Key[j] = (byte) (seedBuf[(i * 32) + j] ^ sdVersion);
                    byMain_Key[j + 32] = (byte) (seedBuf[(i * 32) + j] ^ keyVersion);
                }
                // The result must be exactly 32 bytes to fill one block, so the four blocks give
                // the 128-byte work key.
                byte[] bySessionKey = baseCrypto.digest(327683, byMain_Key);
                if (bySessionKey == null || bySessionKey.length != 32) {
                    String errorCode5 = String.valueOf(1);
                    throw new BaseCryptoException(errorCode5, "离散工作密钥时：对数据进行HASH值长度不是32或HASH出来的值为空");
                } else {
                    System.arraycopy(bySessionKey, 0, WKdata, i * 32, bySessionKey.length);
                }
            }
            return WKdata;
        }
    }

    /**
     * The returned value is a MAC over the encrypted buffer, so both nodes get the same result
     * whichever one calls, because the node ids are put in a fixed order.
     */
    public byte[] checkGenWKAlgKMC(byte[] pLocalNodeId, byte[] pRemoteNodeID, char seedVersion, char wkVersion, byte[] WorkKey, int encAlg, int macAlg) throws BaseCryptoException {
        if (pLocalNodeId == null) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "校验工作密钥散列时：参数[pLocalNodeId]本地节点号为空");
        } else if (pRemoteNodeID == null) {
            String errorCode2 = String.valueOf(1);
            throw new BaseCryptoException(errorCode2, "校验工作密钥散列时：参数[pLocalNodeId]对端节点号为空");
        } else if (WorkKey == null) {
            String errorCode3 = String.valueOf(1);
            throw new BaseCryptoException(errorCode3, "校验工作密钥散列时：参数[workKey]工作密钥为空  ");
        } else if (WorkKey.length != 128) {
            String errorCode4 = String.valueOf(1);
            throw new BaseCryptoException(errorCode4, "校验工作密钥散列时：参数[workKey]工作密钥=[" + WorkKey.length + "]长度不合法  ");
        } else if (seedVersion < 0 || seedVersion > 255) {
            String errorCode5 = String.valueOf(1);
            throw new BaseCryptoException(errorCode5, "校验工作密钥散列时：参数[seedVersion] = [" + seedVersion + "]不在0到255之间！");
        } else if (wkVersion < 0 || wkVersion > 255) {
            String errorCode6 = String.valueOf(1);
            throw new BaseCryptoException(errorCode6, "校验工作密钥散列时：参数[wkVersion] = [" + wkVersion + "]不在0到255之间！");
        } else {
            checkInterfaceInit();
            // The buffer is a fixed 142 bytes: 128 work key bytes plus 2 version bytes leaves 12
            // for the two node ids together, so longer ids overflow the copies below.
            byte[] NodeIDAndWK = new byte[142];
            // the two node ids are ordered by Convert.amax2b before the versions and the work key
            if (Convert.amax2b(pLocalNodeId, pRemoteNodeID)) {
                System.arraycopy(pRemoteNodeID, 0, NodeIDAndWK, 0, pRemoteNodeID.length);
                System.arraycopy(pLocalNodeId, 0, NodeIDAndWK, pRemoteNodeID.length, pLocalNodeId.length);
                NodeIDAndWK[pRemoteNodeID.length + pLocalNodeId.length] = (byte) seedVersion;
                NodeIDAndWK[pRemoteNodeID.length + pLocalNodeId.length + 1] = (byte) wkVersion;
                System.arraycopy(WorkKey, 0, NodeIDAndWK, pRemoteNodeID.length + pLocalNodeId.length + 2, WorkKey.length);
            } else {
                System.arraycopy(pLocalNodeId, 0, NodeIDAndWK, 0, pLocalNodeId.length);
                System.arraycopy(pRemoteNodeID, 0, NodeIDAndWK, pLocalNodeId.length, pRemoteNodeID.length);
                NodeIDAndWK[pRemoteNodeID.length + pLocalNodeId.length] = (byte) seedVersion;
                NodeIDAndWK[pRemoteNodeID.length + pLocalNodeId.length + 1] = (byte) wkVersion;
                System.arraycopy(WorkKey, 0, NodeIDAndWK, pRemoteNodeID.length + pLocalNodeId.length + 2, WorkKey.length);
            }
            SymmetricKey symmetricKey = new SymmetricKey();
            // Work key bytes 32..63 are the encryption key and bytes 64..95 the MAC key; bytes
            // 0..31 and 96..127 are only hashed in as data.
            byte[] symKeyData0 = new byte[32];
            System.arraycopy(WorkKey, 32, symKeyData0, 0, symKeyData0.length);
            symmetricKey.setkey(symKeyData0);
            symmetricKey.setalg(encAlg);
            // Key number 0 is set on both keys; what it selects is decided by symEncrypt and mac.
            symmetricKey.setkyeNum(0);
            BaseCrypto baseCrypto = new BaseCrypto();
            byte[] CipherTextData = baseCrypto.symEncrypt(symmetricKey, NodeIDAndWK);
            if (CipherTextData == null) {
                String errorCode7 = String.valueOf(1);
                throw new BaseCryptoException(errorCode7, "离散工作密钥时：对数据进行对称加密，返回的数据为空！");
            }
            SymmetricKey macSymmetricKey = new SymmetricKey();
            byte[] symMacKeyData = new byte[32];
            System.arraycopy(WorkKey, 64, symMacKeyData, 0, symMacKeyData.length);
            macSymmetricKey.setkey(symMacKeyData);
            macSymmetricKey.setalg(macAlg);
            macSymmetricKey.setkyeNum(0);
            byte[] macDataMac = baseCrypto.mac(macSymmetricKey, CipherTextData);
            if (macDataMac == null) {
                String errorCode8 = String.valueOf(1);
                throw new BaseCryptoException(errorCode8, "离散工作密钥时：对数据进行Mac运算，返回的数据为空！");
            }
            return macDataMac;
        }
    }
}
