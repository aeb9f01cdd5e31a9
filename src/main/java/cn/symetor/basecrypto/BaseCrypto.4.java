package cn.symetor.basecrypto;
import com.symetor.crypto.CryptoException;
import com.symetor.crypto.RSAPublicKey;

public class BaseCrypto {
    public static int RETRYNUM = 5;
    private static int g_HsmFlag;

    public byte[] symDecrypt(SymmetricKey MK, byte[] EncData)
            throws BaseCryptoException {
        checkInterfaceInit();
        byte[] data = null;
        int timerNum = 0;
        while (true) {
            if (timerNum >= RETRYNUM) {
                break;
            }
            try {
                data = symDecrypt0(MK, EncData);
                break;
            } catch (DisconnectHSMException e) {
                timerNum++;
            } catch (BaseCryptoException e2) {
                throw new BaseCryptoException(String.valueOf(1), e2.getMessage(), e2);
            }
        }
        if (timerNum == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "symDecrypt 重试[" + timerNum + "]次，没有可用加密机");
        }
        return data;
    }

    private byte[] myBigDataSymDecrypt(byte[] EncData, CipherInterfaceAndHandle cipherInfAndHandle, int csspSymmAlg, int keyIndex, byte[] myKeyData, byte[] ivData) throws BaseCryptoException {
        int modLong = EncData.length / 4096;
        byte[] PlainData = new byte[EncData.length];
        try {
            for (int i = 0; i < modLong; i++) {
                byte[] bitData = new byte[4096];
                int StartNum = i * 4096;
                System.arraycopy(EncData, StartNum, bitData, 0, 4096);
                byte[] tmpbyte = cipherInfAndHandle.getCipherInterface().symDerypt(cipherInfAndHandle.getDeviceHandle(), 0, csspSymmAlg, keyIndex, myKeyData, ivData, bitData);
                System.arraycopy(tmpbyte, 0, PlainData, StartNum, tmpbyte.length);
                // the last cipher block of this chunk becomes the IV of the next one
                System.arraycopy(bitData, bitData.length - ivData.length, ivData, 0, ivData.length);
            }
            if (EncData.length % 4096 != 0) {
                int StartNum2 = modLong * 4096;
                byte[] bitData2 = new byte[EncData.length - StartNum2];
                System.arraycopy(EncData, StartNum2, bitData2, 0, EncData.length - StartNum2);
                byte[] tmpbyte2 = cipherInfAndHandle.getCipherInterface().symDerypt(cipherInfAndHandle.getDeviceHandle(), 0, csspSymmAlg, keyIndex, myKeyData, ivData, bitData2);
                System.arraycopy(tmpbyte2, 0, PlainData, StartNum2, tmpbyte2.length);
            }
            return PlainData;
        } catch (CryptoException e) {
            throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
        }
    }

    private byte[] symDecrypt0(SymmetricKey MK, byte[] EncData)
            throws BaseCryptoException, DisconnectHSMException {
        try {
            if (MK.getkey() == null) {
                throw new BaseCryptoException(String.valueOf(1), "对称加密时： 输入参数：对称密钥内容为空");
            } else if (MK.getkey().length != 32) {
                throw new BaseCryptoException(String.valueOf(1), "对称加密时： 输入参数：对称密钥长度=[" + MK.getkey().length + "]不合法");
            } else if (MK.getalg() <= 0) {
                throw new BaseCryptoException(String.valueOf(1), "对称加密时：输入参数 ：对称算法[" + MK.getalg() + "]不合法");
            } else if (MK.getkeyNum() < 0) {
                throw new BaseCryptoException(String.valueOf(1), "对称加密时：输入参数 ：密钥索引号[" + MK.getkeyNum() + "]不合法");
            } else if (EncData == null) {
                throw new BaseCryptoException(String.valueOf(1), "对称加密时：输入参数：密文信息为空");
            }
            int csspSymmAlg;
            byte[] ivData;
            byte[] myKeyData;
            try {
                csspSymmAlg = Convert.getCSSPSymmAlg(MK.getalg());
                ivData = Convert.getiv(MK.getalg(), MK.getkey());
                myKeyData = Convert.getKey(MK.getalg(), MK.getkey());
                if (myKeyData == null) {
                    throw new BaseCryptoException(String.valueOf(1), "对称解密时：转换后的对称密钥为空");
                }
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), "symDecrypt0:" + e.getMessage() + "keyIndex=[" + MK.getkeyNum() + "],alg=[" + MK.getalg() + "],key=[******]", e);
            }
            byte[] PlainData = new byte[EncData.length];
            CipherInterfaceAndHandle cipherInfAndHandle = myGetCipherInterfaceAndHandle();
            try {
                try {
                    byte[] tmpbyte;
                    if (EncData.length <= 4096) {
                        tmpbyte = cipherInfAndHandle.getCipherInterface().symDerypt(cipherInfAndHandle.getDeviceHandle(), 0, csspSymmAlg, MK.getkeyNum(), myKeyData, ivData, EncData);
                    } else {
                        tmpbyte = myBigDataSymDecrypt(EncData, cipherInfAndHandle, csspSymmAlg, MK.getkeyNum(), myKeyData, ivData);
                    }
                    if (tmpbyte == null) {
                        throw new BaseCryptoException(String.valueOf(1), "对称解密时：解密出的数据为空");
                    }
                    if (cipherInfAndHandle.getHSMHandle() != null) {
                        UpdateSymPressValue(cipherInfAndHandle.getHSMHandle().getHsmID(), EncData.length);
                    }
                    try {
                        int DelPadTag = Convert.getPadTag(csspSymmAlg);
                        if (DelPadTag == 8 || DelPadTag == 16) {
                            tmpbyte = Convert.dataPadDel(DelPadTag, tmpbyte);
                            if (tmpbyte == null) {
                                throw new BaseCryptoException(String.valueOf(1), "对称解密时：去PAd后的数据为空");
                            }
                        } else {
                            throw new BaseCryptoException(String.valueOf(1), "对称解密时：去PAd的标志不是8或者16,DelPadTag=[" + DelPadTag + "]");
                        }
                    } catch (BaseCryptoException e) {
                        throw new BaseCryptoException(String.valueOf(1), "symDecrypt0去Pad时:" + e.getMessage() + "keyIndex=[" + MK.getkeyNum() + "],alg=[" + MK.getalg() + "],key=[******]", e);
                    }
                    return tmpbyte;
                } catch (Exception e2) {
                    try {
                        checkHsmAvailability(cipherInfAndHandle);
                    } catch (DisconnectHSMException ex) {
                        freeHandle(cipherInfAndHandle, false);
                        cipherInfAndHandle = null;
                        throw ex;
                    }
                    if (!compareExceptionMessage(e2.getMessage())) {
                        throw new BaseCryptoException(String.valueOf(1), "symDecrypt0:" + e2.getMessage() + "keyIndex=[" + MK.getkeyNum() + "],alg=[" + MK.getalg() + "],key=[******]", e2);
                    }
                    // the failure points to a lost HSM: release the handle and let the caller retry
                    freeHandle(cipherInfAndHandle, false);
                    cipherInfAndHandle = null;
                    throw new DisconnectHSMException("");
                }
            } finally {
                if (cipherInfAndHandle != null) {
                    freeHandle(cipherInfAndHandle, true);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public byte[] CsymDecrypt(SymmetricKey MK, byte[] EncKey)
            throws BaseCryptoException {
        checkInterfaceInit();
        byte[] NullByte = null;
        int timerNum = 0;
        while (true) {
            if (timerNum >= RETRYNUM) {
                break;
            }
            try {
                NullByte = CsymDecrypt0(MK, EncKey);
                break;
            } catch (DisconnectHSMException e) {
                timerNum++;
            } catch (BaseCryptoException e2) {
                throw new BaseCryptoException(String.valueOf(1), e2.getMessage(), e2);
            }
        }
        if (timerNum == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "CsymDecrypt 重试[" + timerNum + "]次，没有可用加密机");
        }
        return NullByte;
    }

    private byte[] CsymDecrypt0(SymmetricKey MK, byte[] EncKey)
            throws BaseCryptoException, DisconnectHSMException {
        try {
            if (MK.getkey() == null) {
                throw new BaseCryptoException(String.valueOf(1), "密文密钥对称加密时： 输入参数：对称密钥内容为空");
            } else if (MK.getalg() <= 0) {
                throw new BaseCryptoException(String.valueOf(1), "密文密钥对称加密时：输入参数 ：对称算法[" + MK.getalg() + "]不合法");
            } else if (MK.getkeyNum() < 0) {
                throw new BaseCryptoException(String.valueOf(1), "密文密钥对称加密时：输入参数 ：密钥索引号 [" + MK.getkeyNum() + "]不合法");
            } else if (EncKey == null) {
                throw new BaseCryptoException(String.valueOf(1), "密文密钥对称加密时：输入参数：密文信息为空");
            }
            byte[] myKeyData = new byte[MK.getkey().length - 24];
            int csspSymmAlg;
            byte[] ivData;
            try {
                csspSymmAlg = Convert.getCSSPSymmAlg(MK.getalg());
                // the IV is derived from the last 16 bytes of the key blob
                byte[] datapass = new byte[16];
                System.arraycopy(MK.getkey(), MK.getkey().length - 16, datapass, 0, 16);
                ivData = Convert.getiv(MK.getalg(), datapass);
                System.arraycopy(MK.getkey(), 0, myKeyData, 0, MK.getkey().length - 24);
            } catch (BaseCryptoException e3) {
                throw new BaseCryptoException(String.valueOf(1), "CsymDecrypt0:" + e3.getMessage() + "keyIndex=[" + MK.getkeyNum() + "],alg=[" + MK.getalg() + "],key=[******]", e3);
            }
            byte[] NullByte = new byte[EncKey.length];
            if (g_HsmFlag != 3) {
                throw new BaseCryptoException(String.valueOf(1), "没有初始化加密机，不能进行密文密钥对称解密");
            }
            CipherInterfaceAndHandle cipherInfAndHandle = myGetCipherInterfaceAndHandle();
            try {
                try {
                    byte[] tmpbyte = cipherInfAndHandle.getCipherInterface().symDerypt(cipherInfAndHandle.getDeviceHandle(), 1, csspSymmAlg, MK.getkeyNum(), myKeyData, ivData, EncKey);
                    if (tmpbyte == null) {
                        throw new BaseCryptoException(String.valueOf(1), "密文密钥对称解密时：解密出的数据为空");
                    }
                    if (cipherInfAndHandle.getHSMHandle() != null) {
                        UpdateSymPressValue(cipherInfAndHandle.getHSMHandle().getHsmID(), EncKey.length);
                    }
                    try {
                        int DelPadTag = Convert.getPadTag(csspSymmAlg);
                        if (DelPadTag == 8 || DelPadTag == 16) {
                            tmpbyte = Convert.dataPadDel(DelPadTag, tmpbyte);
                            if (tmpbyte == null) {
                                throw new BaseCryptoException(String.valueOf(1), "对称解密时：去PAd后的数据为空");
                            }
                        } else {
                            throw new BaseCryptoException(String.valueOf(1), "密文密钥对称解密时：去PAd[" + DelPadTag + "]的标志不是8或者16");
                        }
                    } catch (BaseCryptoException e) {
                        throw new BaseCryptoException(String.valueOf(1), "CsymDecrypt0:" + e.getMessage() + "keyIndex=[" + MK.getkeyNum() + "],alg=[" + MK.getalg() + "],key=[******]", e);
                    }
                    return tmpbyte;
                } catch (Exception e2) {
                    try {
                        checkHsmAvailability(cipherInfAndHandle);
                    } catch (DisconnectHSMException ex) {
                        freeHandle(cipherInfAndHandle, false);
                        cipherInfAndHandle = null;
                        throw ex;
                    }
                    if (!compareExceptionMessage(e2.getMessage())) {
                        throw new BaseCryptoException(String.valueOf(1), "CsymDecrypt0:" + e2.getMessage() + "keyIndex=[" + MK.getkeyNum() + "],alg=[" + MK.getalg() + "],key=[******]", e2);
                    }
                    // the failure points to a lost HSM: release the handle and let the caller retry
                    freeHandle(cipherInfAndHandle, false);
                    cipherInfAndHandle = null;
                    throw new DisconnectHSMException("");
                }
            } finally {
                if (cipherInfAndHandle != null) {
                    freeHandle(cipherInfAndHandle, true);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private byte[] myRSApubKeyEncrypt(int PubKeyIndex, byte[] PubKey, byte[] PlainData)
            throws BaseCryptoException, DisconnectHSMException {
        try {
            CipherInterfaceAndHandle cipherInfAndHandle = myGetCipherInterfaceAndHandle();
            RSAPublicKey rpk = null;
            if (PubKeyIndex == 0) {
                rpk = Convert.makePublicKey(PubKey);
            }
            try {
                try {
                    byte[] tmpbyte = cipherInfAndHandle.getCipherInterface().rsaPublicKeyEncrypt(cipherInfAndHandle.getDeviceHandle(), PubKeyIndex, rpk, PlainData);
                    if (tmpbyte == null) {
                        throw new BaseCryptoException(String.valueOf(1), "RSA公钥加密时：加密返回的密文为空");
                    }
                    if (cipherInfAndHandle.getHSMHandle() != null) {
                        UpdateRsaPressValue(cipherInfAndHandle.getHSMHandle().getHsmID(), 1);
                    }
                    return tmpbyte;
                } catch (Exception e) {
                    try {
                        checkHsmAvailability(cipherInfAndHandle);
                    } catch (DisconnectHSMException ex) {
                        freeHandle(cipherInfAndHandle, false);
                        cipherInfAndHandle = null;
                        throw ex;
                    }
                    if (!compareExceptionMessage(e.getMessage())) {
                        throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
                    }
                    freeHandle(cipherInfAndHandle, false);
                    cipherInfAndHandle = null;
                    throw new DisconnectHSMException("");
                }
            } finally {
                if (cipherInfAndHandle != null) {
                    freeHandle(cipherInfAndHandle, true);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
