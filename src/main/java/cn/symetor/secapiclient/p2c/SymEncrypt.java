/*
 * Encrypts data under the current working key and wraps it in the format SymDecrypt reads.
 * Local_SymEncrypt pads the plaintext with GlobalFuc.GeneratePad and truncates the key to the
 * algorithm's key length. It encrypts in CBC mode for modeflag 1 or 2, and in ECB mode otherwise.
 * Local_Base64_SymEncrypt calls it, fetches the current version numbers with GII_GetP2CKey,
 * prepends them to the ciphertext and Base64-encodes the whole.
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

public class SymEncrypt {
    /**
     * Key types 4, 5 and 6 load the current working key for alg. That key's algorithm code is then
     * combined with alg in GetKeyInfo. Other key types load no key and leave symKeyAlg at 0.
     */
    public static byte[] Local_SymEncrypt(String strInstiID, String strNodeID, byte dt, byte kt, int alg, byte[] xml) throws SecException, Exception {
        byte[] symKey = new byte[32];

        byte[] pCipherData;


        try {
            int symKeyAlg = 0;
            if (kt == (byte) 0x06 || kt == (byte) 0x05 || kt == (byte) 0x04) {
                SYM_CONTEX sym_Context = GetKey.GetCurUserWk(strInstiID, strNodeID, alg, kt);
                if (null == sym_Context) {
                    throw new SecException("func Local_SymEncrypt() call GetKey.GetCurUserWk() err");
                }
                symKey = sym_Context.SymKey.pbKeyBuffer;
                symKeyAlg = sym_Context.symKeyAlg;

            }

            KeyStruct keyStruct = AlgChoice.GetKeyInfo(alg, symKeyAlg);
            if (null == keyStruct) {
                throw new SecException("func Local_SymEncrypt() call AlgChoice.GetKeyInfo() err");
            }

            /* 得到算法结构相关属性信息,包括密钥长度 */
            int algId = keyStruct.nAlg;
            int modeflag = keyStruct.modeflag;
            int blksize = keyStruct.blockSize;
            int ivlen = keyStruct.IvLen;
            int keyLen = keyStruct.keyLen;

            byte[] ptextbuf;
            // The padded length sets the ciphertext length. Local_SymDecrypt undoes this padding
            // with RemovePad and the same blksize.
            ptextbuf = GlobalFuc.GeneratePad(xml, blksize);
            if (null == ptextbuf) {
                throw new SecException("func Local_SymEncrypt() call GlobalFuc.GeneratePad err. ");
            }

            byte[] iv = null;
            /* modeflag 为1、2时是CBC模式 */
            if ((modeflag == 1)
                    || (modeflag == 2)) {
                // The IV comes from the full key buffer before it is cut to keyLen, and
                // Local_SymDecrypt derives its IV the same way.
                iv = GlobalFuc.GetIv(symKey, ivlen);
                if (null == iv) {
                    throw new SecException("func Local_SymEncrypt() call GlobalFuc.GetIv err.");
                }
            }
            byte[] issuerKey = new byte[keyLen];
            // The symKey array must be at least keyLen bytes long, or the copy throws.
            System.arraycopy(symKey, 0, issuerKey, 0, keyLen);

            if ((modeflag == 1)
                    || (modeflag == 2)) {
                // Direction flag 1 encrypts, while the decrypt side passes 0.
                pCipherData = GlobalFuc.GII_BLOCK_CBC(issuerKey, 1,
                        ptextbuf, algId, iv);
                if (null == pCipherData) {
                    throw new SecException(
                            "func Local_SymEncrypt() call GlobalFuc.GII_BLOCK_CBC err.return pCipherData is null");
                }
            } else {
                // Any modeflag other than 1 or 2 falls through to ECB, which takes no IV.
                pCipherData = GlobalFuc.GII_BLOCK_ECB(issuerKey, 1,
                        ptextbuf, algId);
                if (null == pCipherData) {
                    throw new SecException(
                            "func Local_SymEncrypt() call GlobalFuc.GII_BLOCK_ECB err.return pCipherData is null");
                }
            }


            return pCipherData;
        } catch (Exception e) {
            throw e;
        }

    }


    /**
     * Produces Base64 of a version prefix followed by the raw ciphertext. Local_Base64_SymDecrypt
     * reverses this for kt 4, 5 and 6.
     */
    public static byte[] Local_Base64_SymEncrypt(String strInstiID, String strNodeID, byte dt, byte kt, int alg, byte[] xml) throws Exception {

        try {


            /* 对称加密 */
            byte[] rawCipherBuf = Local_SymEncrypt(strInstiID, strNodeID, dt,
                    kt, alg, xml);
            if (null == rawCipherBuf) {
                throw new SecException("func Local_Base64_SymEncrypt() call Local_SymEncrypt() err. rawCipherBuf is null ");
            }


            // Versions are looked up after encryption, with dt fixed to 0 and strInstiID as both
            // node ID and purpose. This is a separate call from the key lookup inside
            // Local_SymEncrypt.
            ObjectKeyInfoFlag objKeyInfo = new ObjectKeyInfoFlag();
            objKeyInfo.SetDt((byte) 0x00);
            objKeyInfo.SetKt(kt);
            objKeyInfo.SetNodeID(strInstiID);
            objKeyInfo.SetPurpose(strInstiID);
            objKeyInfo.SetUserID(strNodeID);
            WORK_KEY_INFO workKeyInfo = GlobalFuc.GII_GetP2CKey(objKeyInfo);
            if (null == workKeyInfo) {
                throw new SecException("func Local_Base64_SymEncrypt() call GlobalFuc.GII_GetP2CKey) err.  return workKeyInfo is null");
            }

            byte sv = workKeyInfo.wkInfo.getSv();
            byte kv = workKeyInfo.wkInfo.getKv();


            int head_len = 0;

            // The prefix is 2 bytes for kt 4 and 1 byte otherwise. An unsupported key type reaches
            // the switch below and throws only after encryption and the version lookup have run.
            if (kt == (byte) 0x04) {
                head_len = 2;
            } else {
                head_len = 1;
            }


            byte[] CipherData = new byte[head_len + rawCipherBuf.length];
            // kt 4 writes sv then kv, kt 6 writes sv, and kt 5 writes kv. Local_Base64_SymDecrypt
            // reads the single byte back as both sv and kv.
            switch (kt) {
                case 4:
                    CipherData[0] = sv;
                    CipherData[1] = kv;
                    break;
                case 6:
                    CipherData[0] = sv;
                    break;
                case 5:
                    CipherData[0] = kv;
                    break;
                default:
                    throw new SecException("func Local_Base64_SymEncrypt() check keyType err");
            }


            // The ciphertext follows the prefix. A 32-byte ciphertext with kt 4 gives 34 bytes,
            // which Base64 turns into 48 characters.
            System.arraycopy(rawCipherBuf, 0, CipherData, head_len,
                    rawCipherBuf.length);

            byte[] CipherDataBase64 = Base64.encode(CipherData);
            if (null == CipherDataBase64) {
                throw new SecException("[2029] : func Local_Base64_SymEncrypt() call Base64.encode().CipherData is null");
            }
            // The decoder rejects Base64 lengths that are not a multiple of 4, so the same rule is
            // checked here on output.
            if (CipherDataBase64.length % 4 != 0) {
                throw new SecException("[2030] : func Local_Base64_SymEncrypt() call Base64.encode() check err \u4e0d\u662f4\u7684\u500d\u6570");
            }
            return CipherDataBase64;


        } catch (Exception e) {
            throw e;
        }

    }

}
