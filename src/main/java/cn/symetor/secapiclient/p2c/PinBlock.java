/*
 * Builds PIN blocks from ASCII digit strings and an account number. pin2block packs a 4-to-12
 * digit PIN behind a length byte with 0xFF fill, packs account digits right-aligned into a second
 * 8-byte buffer, and XORs the two. getpinblock_channel instead hashes the account number with
 * blockHash and XORs the digest with an unpacked 32-byte PIN buffer built by pin2block_channel.
 * The methods share no state.
 */
package cn.symetor.secapiclient.p2c;

import cn.symetor.secapiclient.SecAPI;
import cn.symetor.secapiclient.SecException;

public class PinBlock {
    /*
     * 由PIN和账号生成8字节PIN块，参数不合法时返回null
     */
    public static byte[] pin2block(byte[] pinbuf, int pinlen, byte[] acctno, int acctnolen) {
        // Invalid input gets null, not an exception: empty arrays, zero account length, or a PIN
        // length outside 4 to 12. Each digit is turned into a nibble by subtracting '0'.
        if (pinbuf == null || pinbuf.length == 0 || pinlen == 0 ||
                acctno == null || acctno.length == 0 ||
                acctnolen == 0 || pinlen < 4 || pinlen > 12) {
            return null;
        }

        byte[] newPinBuff = new byte[8];
        byte[] newAcctBuff = new byte[8];
        byte[] accnoBuff = new byte[12];
        int i = 0, j = 0, m = 0;
        byte bytPinBlk1 = 0;

        for (i = 0; i < 8; i++) {
            newPinBuff[i] = (byte) 0xff;
        }
        // The first byte holds the PIN length, e.g. 0x06 for six digits. The other bytes stay 0xFF
        // unless a digit overwrites them.
        newPinBuff[0] = (byte) pinlen;

        for (i = 0; i < 8; i++) {
            newAcctBuff[i] = 0x00;
        }

        //pin
        for (i = 0, j = 1; i < pinlen; i++, i++, j++) {
            if (i + 1 == pinlen) {
                newPinBuff[j] = (byte) (pinbuf[i] - '0' << 4 | 0x0f);
                continue;
            } else {
                bytPinBlk1 = (byte) (pinbuf[i] - '0');
                bytPinBlk1 = (byte) (bytPinBlk1 << 4);
                newPinBuff[j] = (byte) (bytPinBlk1 | (pinbuf[i + 1] - '0'));
                continue;
            }
        }
        /* pin处理 end */

        if ((acctnolen - 1) > 12)//最后一位为校验位
        {
            // The last account digit is skipped, and at most 12 digits before it are used.
            // acctnolen 1 leaves m at 0, so the account buffer stays all zeros.
            m = 12;
        } else {
            m = acctnolen - 1;
        }

        //account no.
        for (i = 0; i < m; i++) {
            // Takes the m digits that end just before the last one. For "400000123456789" (15
            // digits), m is 12 and indices 2 to 13 give "000012345678".
            accnoBuff[i] = (byte) acctno[acctnolen - m - 1 + i];
        }
        // Fills from byte 7 backward, two digits per byte, so the example gives 00 00 00 00 12 34
        // 56 78. An odd m leaves one digit, which goes into the low nibble of the leftmost filled
        // byte.
        for (i = m, j = 7; i > 0; i -= 2, j--) {
            if (i == 1) {
                /* acctno取1位 */
                newAcctBuff[j] = (byte) (accnoBuff[i - 1] - '0');
                continue;
            } else {
                bytPinBlk1 = (byte) (accnoBuff[i - 2] - '0');
                bytPinBlk1 = (byte) (bytPinBlk1 << 4);
                newAcctBuff[j] = (byte) (bytPinBlk1 | (accnoBuff[i - 1] - '0'));
            }
        }
        /* accno处理end */

        byte[] pbnBuff = new byte[8];
        //异或运算
        for (i = 0; i < 8; i++) {
            // The example XORs 06 12 34 56 FF FF FF FF with 00 00 00 00 12 34 56 78, giving 06 12
            // 34 56 ED CB A9 87.
            pbnBuff[i] = (byte) ((int) (newPinBuff[i]) ^ (int) (newAcctBuff[i]));
        }
        return pbnBuff;

    }

    public static byte[] pin2block_channel(byte[] nivbuf, byte[] pinbuf) {
        // PIN bytes are copied raw, not packed: byte 0 is the length and bytes 1 to pinlen are the
        // PIN, with 0xFF after. pinbuf may hold at most 31 bytes and nivbuf must hold at least 32,
        // or indexing throws.
        int pinlen = pinbuf.length;
        byte[] newPinBuff = new byte[32];
        byte[] xorBuff = new byte[32];
        int i = 0;
        for (i = 0; i < 32; i++) {
            newPinBuff[i] = (byte) 0xff;
            xorBuff[i] = 0x00;
        }

        newPinBuff[0] = (byte) pinlen;

        for (int j = 0; j < pinlen; j++) {
            newPinBuff[j + 1] = pinbuf[j];
        }
        for (i = 0; i < 32; i++) {
            xorBuff[i] = (byte) ((int) nivbuf[i] ^ (int) newPinBuff[i]);
        }

        return xorBuff;
    }

    /*
     *	返回Hash值
     */
    public static byte[] blockHash(int iTransMod, byte[] srcdata) throws Exception {
        byte[] dstdata = new byte[128];

        try {
            // For any mode but 0x50001, the digest from SecAPI.digest is returned as is, replacing
            // the 128-byte buffer. For 0x50001, each half is hashed separately, with the odd byte
            // going to the second half (7 bytes split 3 and 4). The first 16 bytes of each hash
            // then fill bytes 0 to 31 of a 128-byte result whose remainder stays zero.
            if (iTransMod != 0x50001) {
                /* 一步Hash */
                dstdata = SecAPI.digest(iTransMod, srcdata);
            } else {
            	/* 数据分成两半,分两步Hash */
                byte[] Step1_DataBuf = new byte[srcdata.length / 2];
                byte[] Step2_DataBuf = new byte[srcdata.length - srcdata.length / 2];
                int step1_len = srcdata.length / 2;
                int step2_len = srcdata.length - srcdata.length / 2;

                System.arraycopy(srcdata, 0, Step1_DataBuf, 0, step1_len);
                System.arraycopy(srcdata, step1_len, Step2_DataBuf, 0, step2_len);

                byte[] HASH1 = SecAPI.digest(iTransMod, Step1_DataBuf);
                byte[] HASH2 = SecAPI.digest(iTransMod, Step2_DataBuf);

                System.arraycopy(HASH1, 0, dstdata, 0, 16);
                System.arraycopy(HASH2, 0, dstdata, 16, 16);

            }
            return dstdata;
        } catch (Exception e) {
            throw e;
        }
    }

    /*
     * 用acctno hash得到的结果，再与密码异或
     */
    public static byte[] getpinblock_channel(byte[] acctno, byte[] pinbuf) throws SecException, Exception {
        byte[] cuNiv;
        int hashAlg = 0x50003;
        byte[] Tmppinbuf;

        try {
            // With 0x50003, blockHash takes the single-digest path. pin2block_channel reads 32
            // bytes of that digest, so a shorter digest makes it throw.
            cuNiv = blockHash(hashAlg, acctno);
            if (null == cuNiv) {
                throw new SecException("blockHash() \u9519\u8bef");
            }
            Tmppinbuf = pin2block_channel(cuNiv, pinbuf);
            if (null == Tmppinbuf) {
                throw new SecException("pin2block_channel()\u9519\u8bef");
            }
            return Tmppinbuf;

        } catch (Exception e) {
            throw e;
        }
    }

}
