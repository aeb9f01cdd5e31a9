/*
 * Computes and checks a file MAC tagged with the version of the key that made it. SymMac looks up
 * the current usage-3 key, runs LocalEncFile.FileSymMac over the file and puts the key version
 * byte in front of the result. VerifyMac reads that byte back and fetches that exact key version
 * with GetOneUserWk. It then recomputes the MAC the same way and compares it with the stored
 * bytes.
 */
package cn.symetor.secapiclient.p2c;

import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.adv.KeyStruct;
import cn.symetor.secapiclient.adv.SYM_CONTEX;
import cn.symetor.secapiclient.globalFuc.AlgChoice;
import cn.symetor.secapiclient.globalFuc.GetKey;

public class LocalFileMac {

	/**
	 * The returned array holds the key version in byte 0 and the MAC from byte 1 on, so a 16-byte
	 * MAC gives a 17-byte array.
	 */
	public static byte[] SymMac(String src_node, String dst_node, String file_name, byte pkg_tag) throws Exception 
    {
        try
        {
            SYM_CONTEX symCtx = GetKey.GetCurUserWk(src_node, dst_node, 3, pkg_tag);
            if (symCtx == null)
            {
                throw new SecException("func SymMac call GetKey.GetCurUserWk err . return symKey is null");
            }

            byte[] keybuffer = symCtx.SymKey.pbKeyBuffer;
            int result = symCtx.symKeyAlg;
            byte sym_version = symCtx.symVersion;

            boolean flag_mac = AlgChoice.JudgeHMacFlag(result);

            KeyStruct key_struct = AlgChoice.AlgChoiceH2D(3, result);

            int alg = key_struct.nAlg;
            byte[] msg_key = new byte[key_struct.keyLen];
            System.arraycopy(keybuffer, 0, msg_key, 0, key_struct.keyLen);

            byte[] iv = new byte[key_struct.IvLen];
            // Key and IV are cut from the key buffer as in LocalEncFile: the key from the front,
            // and the IV ending at byte 32.
            System.arraycopy(keybuffer, 32 - key_struct.IvLen, iv, 0, key_struct.IvLen);

            byte[] userTagLenMacVal = LocalEncFile.FileSymMac(msg_key, file_name, sym_version, sym_version, key_struct.modeflag, key_struct.blockSize, iv, alg, flag_mac);
            if (userTagLenMacVal == null)
            {
                throw new SecException("func SymMac() LocalEncFile.FileSymMac() err");
            }

            // key version byte followed by the MAC
            byte[] macVal = new byte[1 + userTagLenMacVal.length];
            macVal[0] = sym_version;        
            System.arraycopy(userTagLenMacVal, 0, macVal, 1, userTagLenMacVal.length);
            return macVal;
        }
        catch (java.lang.Exception exce)
        {
            throw exce;
        }
    }

	/**
	 * A missing key or any mismatched byte raises SecException instead of returning false, so true
	 * means every compared byte matched. An empty macVal fails at the first read, and a stored MAC
	 * shorter than the recomputed one fails with an index error.
	 */
	public static boolean VerifyMac(String src_node, String dst_node, String file_name, byte[] macVal, byte pkg_tag) throws Exception {
		try {
			int offset = 0;
			byte key_version = macVal[offset];

			// Looking up the stored version rather than the current key lets a MAC made under an
			// older key version still be checked with that key.
			SYM_CONTEX symCtx = GetKey.GetOneUserWk(src_node, dst_node,
					3, key_version, pkg_tag);
			if (symCtx == null) {
				throw new SecException("func VerifyMac() call GetKey.GetOneUserWk err. result symKey is null");
			}

			byte[] sym_key = symCtx.SymKey.pbKeyBuffer;
			byte[] iv = null;
			byte[] resultMac;

			int result = symCtx.symKeyAlg;
			boolean flag_mac = AlgChoice.JudgeHMacFlag(result);
			KeyStruct ks = AlgChoice.AlgChoiceH2D(3, result);

			int alg = ks.nAlg;
			byte[] msg_key = new byte[ks.keyLen];
			System.arraycopy(sym_key, 0, msg_key, 0, ks.keyLen);
			iv = new byte[ks.IvLen];

			System.arraycopy(sym_key, 32 - ks.IvLen, iv, 0, ks.IvLen);

			resultMac = LocalEncFile.FileSymMac(msg_key, file_name, key_version, key_version, ks.modeflag, ks.blockSize, iv, alg, flag_mac);
			if (resultMac == null) {
				throw new SecException("func VerifyMac() call LocalEncFile.FileSymMa() err. result macData is null");
			}

            // Dropping the version byte lines pbMac up index for index with resultMac.
            byte[] pbMac = new byte[macVal.length - 1];
            System.arraycopy(macVal, 1, pbMac, 0, macVal.length - 1);

			// Only resultMac.length bytes are compared; any bytes in pbMac beyond that are not
			// examined.
			for (int i = 0; i < resultMac.length; i++) {
				if (resultMac[i] != pbMac[i]) 
				{
					throw new SecException("[2013] : func VerifyMac() mac verfy fail");

				}
			}
		} catch (Exception ee) {
			throw ee;
		}
		return true;
	}
}
