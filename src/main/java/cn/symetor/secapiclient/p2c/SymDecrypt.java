/*
 * Reverses the output format of SymEncrypt. Local_Base64_SymDecrypt checks and decodes the Base64
 * text, splits off one or two leading version bytes according to the key type, and passes the rest
 * on. Local_SymDecrypt fetches the working key for that version and reads mode, block size and key
 * length from AlgChoice.GetKeyInfo. It then decrypts in CBC or ECB mode and strips the padding
 * with GlobalFuc.RemovePad.
 */
package cn.symetor.secapiclient.p2c;

import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.adv.KeyStruct;
import cn.symetor.secapiclient.adv.SYM_CONTEX;
import cn.symetor.secapiclient.globalFuc.AlgChoice;
import cn.symetor.secapiclient.globalFuc.Base64;
import cn.symetor.secapiclient.globalFuc.GetKey;
import cn.symetor.secapiclient.globalFuc.GlobalFuc;

public class SymDecrypt {
    /**
     * The key is fetched by sv through GetOneUserWk, not the current key. For kt 4, 5 and 6 the
     * key's own algorithm code is combined with alg. Any other kt fetches no key and leaves
     * symKeyAlg at 0.
     */
    public static byte[] Local_SymDecrypt(String strInstiID, String strNodeID, byte dt, byte kt, int alg, byte sv, byte kv, byte[] cipherData) throws Exception {

        byte[] returnData = null;
        byte[] symKey = new byte[32];
        try {
            int symKeyAlg = 0;

            if (kt == (byte) 0x06 || kt == (byte) 0x05 || kt == (byte) 0x04) {

                SYM_CONTEX sym_Context = GetKey.GetOneUserWk(strInstiID, strNodeID, alg, sv, kt);
                if (null == sym_Context) {
                    throw new SecException("func Local_SymDecrypt() call GetKey.GetOneUserWk() err. return symKey is null");
                }
                symKey = sym_Context.SymKey.pbKeyBuffer;
                symKeyAlg = sym_Context.symKeyAlg;
            }

            // Mode, block size, IV length and key length all come from this pairing of the
            // caller's alg with the key's algorithm code.
            KeyStruct keyStruct = AlgChoice.GetKeyInfo(alg, symKeyAlg);
            /* 得到算法结构相关属性信息,包括密钥长度 */
            int modeflag = keyStruct.modeflag;
            int blksize = keyStruct.blockSize;
            int ivlen = keyStruct.IvLen;
            int algId = keyStruct.nAlg;
            int keyLen = keyStruct.keyLen;


            byte[] iv = null;
            /* modeflag 为1、2时是CBC模式 */
            if ((modeflag == 1)
                    || (modeflag == 2)) {
                /* 获取iv */
                iv = GlobalFuc.GetIv(symKey, ivlen);
                if (null == iv) {
                    throw new SecException("func Local_SymDecrypt call GlobalFuc.GetIv() err return IV is null");
                }
            }

            byte[] keyBuf = new byte[keyLen];
            // The symKey array must be at least keyLen bytes long, or the copy throws.
            System.arraycopy(symKey, 0, keyBuf, 0, keyLen);

            byte[] PlainBuf;
            if ((modeflag == 1)
                    || (modeflag == 2)) {
                // Direction flag 0 decrypts, while Local_SymEncrypt passes 1. Any modeflag other
                // than 1 or 2 takes the ECB branch, which uses no IV.
                PlainBuf = GlobalFuc.GII_BLOCK_CBC(keyBuf, 0, cipherData, algId, iv);
                if (null == PlainBuf) {
                    throw new SecException("func Local_SymDecrypt call GlobalFuc.GII_BLOCK_CBC() err return PlainBuf is null");
                }
            } else {
                /* ECB模式 */
                PlainBuf = GlobalFuc.GII_BLOCK_ECB(keyBuf, 0, cipherData, algId);
                if (null == PlainBuf) {
                    throw new SecException("func Local_SymDecrypt GlobalFuc.GII_BLOCK_ECB() err. return PlainBuf is null");
                }
            }


            //去掉填充字符
            returnData = GlobalFuc.RemovePad(PlainBuf, blksize);

            if (null == returnData) {
                throw new SecException("func Local_SymDecrypt call GlobalFuc.RemovePad() err. return PlainData is null");
            }


        } catch (SecException e) {
            throw e;
        }

        return returnData;
    }


    /**
     * Expects decoded data that starts with a version prefix: two bytes (sv, then kv) for kt 4,
     * and one byte for kt 5 and 6.
     */
    public static byte[] Local_Base64_SymDecrypt(String strInstiID, String strNodeID, byte dt, byte kt, int alg, byte[] cipherDataBase64) throws Exception {

        byte sv = 0;
        byte kv = 0;

        byte[] PlainData;


        try {

            /* 长度不为4的倍数 */
            if (cipherDataBase64.length % 4 != 0) {
                throw new SecException("[2030] : func Local_Base64_SymDecrypt() base64\u89e3\u7801\u6570\u636e\u957f\u5ea6\u4e0d\u6b63\u786e\uff0c\u5fc5\u987b\u662f4\u7684\u6574\u6570\u500d");
            }

            byte[] CipherData = Base64.decode(cipherDataBase64);
            if (null == CipherData) {
                throw new SecException("[2029] : func Local_Base64_SymDecrypt() cipherDataBase64 = null");
            }

            int pkfdata_len;
            // The prefix is 2 bytes for kt 4 and 1 byte for every other value, including values
            // the switch below rejects.
            if (kt == (byte) 0x04) {
                pkfdata_len = 2;
            } else {
                pkfdata_len = 1;
            }

            // For example, 24 Base64 characters decode to 18 bytes, leaving 16 ciphertext bytes
            // with kt 4. Decoded data shorter than the prefix makes the size negative, and the
            // allocation throws NegativeArraySizeException.
            byte[] cipherData = new byte[CipherData.length - pkfdata_len];
            System.arraycopy(CipherData, pkfdata_len, cipherData, 0,
                    CipherData.length - pkfdata_len);
            // For kt 5 and 6, the single prefix byte serves as both sv and kv. Any other key type
            // throws here, after the copy above.
            switch (kt) {
                case 4:
                    sv = CipherData[0];
                    kv = CipherData[1];
                    break;
                case 5:
                    sv = CipherData[0];
                    kv = CipherData[0];
                    break;
                case 6:
                    sv = CipherData[0];
                    kv = CipherData[0];
                    break;
                default:
                    throw new SecException(
                            "func Local_Base64_SymDecrypt() keyType\u7c7b\u578b\u9519\u8bef");
            }

            PlainData = Local_SymDecrypt(strInstiID, strNodeID, dt, kt, alg, sv, kv, cipherData);
            if (null == PlainData) {
                throw new SecException("func Local_Base64_SymDecrypt() call Local_SymDecrypt() err. return  PlainData is null");
            }

        } catch (SecException e) {
            throw e;
        }
        return PlainData;

    }
}
