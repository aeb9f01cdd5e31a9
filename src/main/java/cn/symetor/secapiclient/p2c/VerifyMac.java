/*
 * Checks a MAC produced by Mac. Local_Base64_VerifyMac checks the Base64 length, decodes it, reads
 * the version prefix for kt 4 or 6, and passes the remaining bytes to Local_VerifyMac.
 * Local_VerifyMac loads the working key for that version, recomputes the MAC with
 * Mac.Local_Mac_Data and compares the two byte for byte. Both methods return true on a match and
 * throw SecException on a mismatch.
 */
package cn.symetor.secapiclient.p2c;

import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.adv.SYM_CONTEX;
import cn.symetor.secapiclient.globalFuc.Base64;
import cn.symetor.secapiclient.globalFuc.GetKey;

import java.util.Arrays;

public class VerifyMac {
    /**
     * Accepts only kt 4 and 6. The key is looked up by kv with algorithm argument 3, the same
     * argument Mac.Local_Mac passes when it fetches the current key.
     */
    public static boolean Local_VerifyMac(String strInstiID, String strNodeID, byte kt, byte sv, byte kv, byte[] xml, byte[] mac) throws SecException, Exception {

        byte[] symKey = new byte[32];

        try {
            int symkeyAlg = 0;
            if (kt == (byte) 0x04 || kt == (byte) 0x06) {
                SYM_CONTEX sym_Context = GetKey.GetOneUserWk(strInstiID, strNodeID, 3, kv, kt);
                if (null == sym_Context) {
                    throw new SecException("func Local_VerifyMac() call GetKey.GetOneUserWk err. return symKey is null");
                }
                symKey = sym_Context.SymKey.pbKeyBuffer;
                symkeyAlg = sym_Context.symKeyAlg;
            } else {
                throw new SecException("func Local_VerifyMac() keyType is illegal, no symKey available");
            }

            /* 取数，做MAC校验,此处应计算本地MAC */
            byte[] macData = Mac.Local_Mac_Data(symKey, xml, symkeyAlg);
            if (null == macData) {
                throw new SecException("func Local_VerifyMac() call Mac.Local_Mac_Data err. return symKey is null");
            }

            /* 比较本地MAC与传递过来的MAC是否相等 */
            if (!Arrays.equals(macData, mac)) {
                throw new SecException(" func Local_VerifyMac() call Arrays.equals err. mac check err");
            }
        } catch (Exception e) {
            throw e;
        }
        return true;
    }


    /**
     * Only kt 4 and 6 pass the switch below, so kt 7 MACs from Local_Base64_Mac are rejected.
     */
    public static boolean Local_Base64_VerifyMac(String strInstiID, String strNodeID,
                                                 byte kt, byte[] xml, byte[] mac) throws Exception {

        byte sv = 0;
        byte kv = 0;

        try {
            if (mac.length % 4 != 0) {
                throw new SecException("[2030] : func Local_Base64_VerifyMac() err base64\u89e3\u7801\u6570\u636e\u957f\u5ea6\u4e0d\u6b63\u786e\uff0c\u5fc5\u987b\u662f4\u7684\u6574\u6570\u500d");
            }

            byte[] macData = Base64.decode(mac);
            if (null == macData) {
                throw new SecException("[2029] : func Local_Base64_VerifyMac() cipherDataBase64 = null");
            }

            int pkfdata_len = 0;

            if (kt == (byte) 0x04) {
                pkfdata_len = 2;
            } else {
                pkfdata_len = 1;
            }

            // kt 4 reads sv and kv from bytes 0 and 1. kt 6 uses byte 0 for both, which is the sv
            // byte that Local_Base64_Mac wrote, so it becomes the kv lookup value. Empty decoded
            // data makes this indexing throw.
            switch (kt) {
                case 4:
                    sv = macData[0];
                    kv = macData[1];
                    break;
                case 6:
                    sv = macData[0];
                    kv = macData[0];
                    break;
                default:
                    throw new SecException(
                            "[2029] : func Local_Base64_VerifyMac() keyType is illegal");
            }

            // Strips the prefix before comparison. For example, 18 decoded bytes with kt 4 leave a
            // 16-byte MAC.
            byte mac_len[] = new byte[macData.length - pkfdata_len];
            System.arraycopy(macData, pkfdata_len, mac_len, 0, macData.length
                    - pkfdata_len);

            /* 校验MAC */
            if (!Local_VerifyMac(strInstiID, strNodeID, kt, sv, kv, xml, mac_len)) {
                throw new SecException("[2013]: func Local_Base64_VerifyMac() call Local_VerifyMac err");
            }

        } catch (SecException e) {
            throw e;
        }
        return true;

    }
}
