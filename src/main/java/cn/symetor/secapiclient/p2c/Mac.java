/*
 * Computes a message authentication code over a byte array and wraps it for transport.
 * Local_Mac_Data does the cryptography from a key and an algorithm code: it either runs a CBC
 * chain and keeps the last block as the MAC, or computes an HMAC. Local_Mac first fetches the
 * current working key for the key type and passes it to Local_Mac_Data. Local_Base64_Mac calls
 * Local_Mac, prefixes one or two key version bytes and Base64-encodes the result. VerifyMac reuses
 * Local_Mac_Data to recompute a MAC for comparison. The null checks in each method throw
 * SecException rather than pass null on.
 */
package cn.symetor.secapiclient.p2c;

import cn.symetor.secapiclient.ObjectKeyInfoFlag;
import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.adv.KeyStruct;
import cn.symetor.secapiclient.adv.SYM_CONTEX;
import cn.symetor.secapiclient.adv.WORK_KEY_INFO;
import cn.symetor.secapiclient.globalFuc.AlgChoice;
import cn.symetor.secapiclient.globalFuc.Base64;
import cn.symetor.secapiclient.globalFuc.GetKey;
import cn.symetor.secapiclient.globalFuc.GlobalFuc;

public class Mac {

    /**
     * Returns the MAC of inData under key. For a non-HMAC algorithm the data is padded,
     * CBC-encrypted, and the last blksize bytes of ciphertext become the MAC. Otherwise
     * GII_BLOCK_HMAC produces the result directly. The key array must hold at least keylen bytes,
     * or the copy below throws.
     */
    public static byte[] Local_Mac_Data(byte[] key, byte[] inData, int keyAlg) throws Exception {

        try {
            // A true result selects the HMAC branch. A false result selects the block-cipher
            // branch, which pads and chains the data.
            boolean cryMode = AlgChoice.JudgeHMacFlag(keyAlg);

            // Block size, IV length, key length, mode flag and algorithm id all come from this one
            // structure, built from keyAlg.
            KeyStruct keyStruct = AlgChoice.AlgChoiceH2D(3, keyAlg);

            int alg = keyStruct.nAlg;
            int modeflag = keyStruct.modeflag;
            int blksize = keyStruct.blockSize;
            int ivlen = keyStruct.IvLen;
            int keylen = keyStruct.keyLen;
            // Only the first keylen bytes of key are used, so a longer key array is truncated
            // here.
            byte[] keybuf = new byte[keylen];
            System.arraycopy(key, 0, keybuf, 0, keylen);

            if (cryMode == false) {
                int srcdatabuflen = inData.length;
                // Padding always adds 1 to blksize bytes, each equal to the pad count. With
                // blksize 16, 20 input bytes get 12 bytes of 0x0C (32 in total), while exactly 16
                // input bytes get a whole extra block of 0x10. The padded length is therefore
                // never zero.
                int padlen = blksize - srcdatabuflen % blksize;
                byte[] srcdatatmpbuf = new byte[srcdatabuflen + padlen];
                byte[] iv = null;
                byte[] dstdatatmpbuf = null;

                System.arraycopy(inData, 0, srcdatatmpbuf, 0,
                        srcdatabuflen);
                for (int i = 0; i < padlen; i++) {
                    srcdatatmpbuf[srcdatabuflen + i] = (byte) padlen;
                }

                /* modeflag 为1、2时是CBC模式 */
                if ((modeflag == 1)
                        || (modeflag == 2)) {
                    // The IV is derived from the full key array passed in, not from the truncated
                    // keybuf.
                    iv = GlobalFuc.GetIv(key, ivlen);
                    if (null == iv) {
                        throw new SecException(
                                "func Local_Mac_Data() \u83b7\u53d6Iv\u503c\u5931\u8d25");
                    }
                }

                if ((modeflag == 1)
                        || (modeflag == 2)) {
                    dstdatatmpbuf = GlobalFuc.GII_BLOCK_CBC(keybuf, 1,
                            srcdatatmpbuf, alg, iv);
                    if (null == dstdatatmpbuf) {
                        throw new SecException(
                                "func Local_Mac_Data() call GlobalFuc.GII_BLOCK_CBC()");
                    }
                }

                byte[] macResponse = new byte[blksize];

                // A modeflag other than 1 or 2 never fills dstdatatmpbuf, so this check throws.
                // Only the CBC modes produce a block-cipher MAC.
                if (null == dstdatatmpbuf) {
                    throw new SecException(
                            "func Local_Mac_Data() call GlobalFuc.GII_BLOCK_CBC()");
                }
                int dstdatatmplen = dstdatatmpbuf.length;
                // Keeps the final block only. For a 32-byte ciphertext with blksize 16, bytes 16
                // to 31 become the MAC.
                for (int i = 0; i < blksize; i++) {
                    macResponse[i] = dstdatatmpbuf[dstdatatmplen - blksize
                            + i];
                }

                return macResponse;
            } else {
                try {
                    // The HMAC is taken over the unpadded inData. Its length is whatever
                    // GII_BLOCK_HMAC returns, not blksize.
                    final byte[] macHashed = GlobalFuc.GII_BLOCK_HMAC(alg, keybuf, inData);
                    return macHashed;
                } catch (Exception e) {
                    throw e;
                }
            }

        } catch (Exception e) {
            throw e;
        }
    }

    //生成MAC返回
    public static byte[] Local_Mac(String strInstiID, String strNodeID,
                                   byte dt, byte kt, byte[] xml) throws Exception {

        // Key types 4 and 6 fetch the current working key with the institution and node IDs as
        // given. Key type 7 splits strInstiID first. In both cases the algorithm code comes from
        // the key context, not from the caller.
        int symAlg = 0;
        byte[] keybuf = new byte[32];

        try {
            if (kt == (byte) 0x04 || kt == (byte) 0x06) {
                SYM_CONTEX sym_Context = GetKey.GetCurUserWk(strInstiID, strNodeID, 3, kt);
                if (null == sym_Context) {
                    throw new SecException("func Local_Mac() GetKey.GetCurUserWk() err");
                }
                // The buffer is taken from the context as is. Local_Mac_Data then copies only its
                // first keylen bytes.
                keybuf = sym_Context.SymKey.pbKeyBuffer;
                symAlg = sym_Context.symKeyAlg;
            }
            if (kt == (byte) 0x07) {
                // strInstiID is split at length / 2. An 8-character ID gives two halves of 4, and
                // a 7-character ID gives 3 and 4, with the extra character going to the second
                // half. Local_Base64_Mac splits the same way for its version lookup.
                SYM_CONTEX sym_Context = GetKey.GetCurUserWkSeed(strInstiID.substring(0, strInstiID.length() / 2), strInstiID.substring(strInstiID.length() / 2, strInstiID.length()), strNodeID, 3, kt);
                if (null == sym_Context) {
                    throw new SecException("func Local_Mac() GetKey.GetCurUserWk() err");
                }
                keybuf = sym_Context.SymKey.pbKeyBuffer;
                symAlg = sym_Context.symKeyAlg;
            }
            /* 生成MAC */
            byte[] macResponse = Local_Mac_Data(keybuf, xml, symAlg);
            if (null == macResponse) {
                throw new SecException(
                        "func Local_Mac() call Local_Mac_Data() is null");
            }

            return macResponse;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 计算MAC，在前面加上密钥版本信息后做Base64编码
     */
    public static byte[] Local_Base64_Mac(String strInstiID, String strNodeID,
                                   byte dt, byte kt, byte[] xml) throws Exception {

        try {

            // The MAC is computed before any version lookup, so a MAC failure throws before
            // GII_GetP2CKey is reached.
            byte[] rawMac = Local_Mac(strInstiID, strNodeID, dt, kt, xml);
            if (null == rawMac) {
                throw new SecException("func Local_Base64_Mac() call Local_Mac()");
            }
            byte sv = 0;
            byte kv = 0;

            // For kt 4 and 6, the versions come from GII_GetP2CKey, with strInstiID as both node
            // ID and purpose and dt forced to 0. For kt 7, GII_GetP2CMacKey is used with the split
            // halves. Any other kt skips both lookups.
            if (kt == (byte) 0x04 || kt == (byte) 0x06) {
                ObjectKeyInfoFlag objKeyInfo = new ObjectKeyInfoFlag();
                objKeyInfo.SetDt((byte) 0x00);
                objKeyInfo.SetKt(kt);
                objKeyInfo.SetNodeID(strInstiID);
                objKeyInfo.SetPurpose(strInstiID);
                objKeyInfo.SetUserID(strNodeID);
                WORK_KEY_INFO workKeyInfo = GlobalFuc
                        .GII_GetP2CKey(objKeyInfo);
                if (null == workKeyInfo) {
                    throw new SecException(
                            "func Local_Base64_Mac() call GlobalFuc.GII_GetP2CKey() err. result workKeyInfo is null");
                }
                sv = workKeyInfo.wkInfo.getSv();
                kv = workKeyInfo.wkInfo.getKv();
            }

            if (kt == (byte) 0x07) {
                ObjectKeyInfoFlag objKeyInfo = new ObjectKeyInfoFlag();
                objKeyInfo.SetDt((byte) 0x00);
                objKeyInfo.SetKt(kt);
                objKeyInfo.SetNodeID(strInstiID.substring(0, strInstiID.length() / 2));
                objKeyInfo.SetPurpose(strInstiID.substring(strInstiID.length() / 2, strInstiID.length()));
                objKeyInfo.SetUserID(strNodeID);
                WORK_KEY_INFO workKeyInfo = GlobalFuc
                        .GII_GetP2CMacKey(objKeyInfo);
                if (null == workKeyInfo) {
                    throw new SecException(
                            "func Local_Base64_Mac() call GlobalFuc.GII_GetP2CKey() err. result workKeyInfo is null");
                }
                sv = workKeyInfo.wkInfo.getSv();
                kv = workKeyInfo.wkInfo.getKv();
            }

            // The prefix is 2 bytes (sv, then kv) for kt 4, and 1 byte (sv) for kt 6 and 7.
            int pkfLen;
            switch (kt) {
                case 4:
                    pkfLen = 2;
                    break;
                case 6:
                    pkfLen = 1;
                    break;
                case 7:
                    pkfLen = 1;
                    break;
                default:
                    pkfLen = 0;
                    break;
            }

            int macLen = rawMac.length;
            byte[] macDataBuf = new byte[pkfLen + macLen];

            // Any other key type throws here, after the MAC has already been computed.
            switch (kt) {
                case 6:
                    macDataBuf[0] = sv;
                    break;
                case 7:
                    macDataBuf[0] = sv;
                    break;
                case 4:
                    macDataBuf[0] = sv;
                    macDataBuf[1] = kv;
                    break;
                default:
                    throw new SecException(
                            "func Local_Base64_Mac() check keyType err. keyType:" + kt);
            }

            // The MAC follows the prefix. A 16-byte MAC with kt 4 gives 18 bytes, which Base64
            // turns into 24 characters.
            System.arraycopy(rawMac, 0, macDataBuf, pkfLen, macLen);

            byte[] macDataBase64 = Base64.encode(macDataBuf);
            if (null == macDataBase64) {
                throw new SecException(
                        "[2029] func Local_Base64_Mac() call Base64.encode err. macDataBase64 is null");
            }

            // VerifyMac and SymDecrypt reject Base64 input whose length is not a multiple of 4, so
            // the same rule is enforced on output.
            if (macDataBase64.length % 4 != 0) {
                throw new SecException(
                        "[2030] : func Local_Base64_Mac() check length \u4e0d\u662f4\u7684\u500d\u6570");
            }
            return macDataBase64;

        } catch (SecException e) {
            throw e;
        }
    }

}
