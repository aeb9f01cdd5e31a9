/*
 * Provides a static client facade over node-based cryptographic services. Most public methods
 * first check the user and node identifiers, then hand off to a helper. Any exception from the
 * helper is wrapped in SecException, and a null or false result also becomes a SecException, so
 * success is simply a normal return. State is shared through static fields: the single
 * SecontextImpl in tmpContext and GlobalVar's key list, crypto object and policy map. The E2E
 * paths look up a work key by purpose and data type, check its algorithm and reserved bytes, then
 * build and encrypt a block. They put a packed header in front of the cipher before Base64
 * encoding.
 */
package cn.symetor.secapiclient;

import cn.symetor.basecrypto.BaseCrypto;
import cn.symetor.e2e.P2C_E2E_PIN_HEAD;
import cn.symetor.e2e.pin2block;
import cn.symetor.secapiclient.adv.ErrorCode;
import cn.symetor.secapiclient.adv.GlobalVar;
import cn.symetor.secapiclient.adv.SEED_KEY_INFO2;
import cn.symetor.secapiclient.adv.SYM_CONTEX;
import cn.symetor.secapiclient.adv.WORK_KEY_INFO;
import cn.symetor.secapiclient.globalFuc.Base64;
import cn.symetor.secapiclient.globalFuc.GetKey;
import cn.symetor.secapiclient.globalFuc.GlobalFuc;
import cn.symetor.secapiclient.globalFuc.LocalSetKeyInfo;
import cn.symetor.secapiclient.p2c.LocalDecFile;
import cn.symetor.secapiclient.p2c.LocalEncFile;
import cn.symetor.secapiclient.p2c.LocalFileMac;
import cn.symetor.secapiclient.p2c.Mac;
import cn.symetor.secapiclient.p2c.PinBlock;
import cn.symetor.secapiclient.p2c.SymDecrypt;
import cn.symetor.secapiclient.p2c.SymEncrypt;
import cn.symetor.secapiclient.p2c.VerifyMac;
import cn.symetor.secontext.SecontextImpl;

import org.bouncycastle.util.Arrays;

public class SecAPI {

	/**
	 * One context object is shared by every caller of this class. clientInit, clientFinal,
	 * initSecContext_Client and checkSecContext_Client all work on this same instance.
	 */
	public static SecontextImpl tmpContext = new SecontextImpl();
	/**
	 * Reset to 0 by clientFinal; no other method shown here writes it.
	 */
	public static int initflag = 0;
	/**
	 * These are the data-type selectors for e2eSdEncrypt_Client: CVV is 0, 3DSEC is 1 and TRACK is
	 * 2. PVV is defined as TRACK, so both names carry the value 2 and select the same branch.
	 */
	public static final byte SECAPI_CVV = 0;
	public static final byte SECAPI_3DSEC = SECAPI_CVV + 1;
	public static final byte SECAPI_TRACK = SECAPI_3DSEC + 1;
	public static final byte SECAPI_PVV = SECAPI_TRACK;
	public static int errorCode = 0;

	public SecAPI() {
	}

	/**
	 * Drops the sign and appends the decimal digits to a fixed prefix. For example, -2004 and 2004
	 * both give "AAAAAAAA2004".
	 */
	public static String getError(int errCode) {
		return ("AAAAAAAA" + Integer.toString(Math.abs(errCode)));
	}

	/**
	 * Maps an error code to its message text in ErrorCode, ignoring the sign. Codes outside the
	 * table, or table slots that return null, both throw SecException rather than returning null.
	 */
	public static String getStrError(int errCode) throws SecException {
		String errString = null;
		// 根据错误码到ErrorCode查找对应的错误信息，返回String类型的提示信息
		int errCode1 = Math.abs(errCode);
		// Only 2000 to 2049 after taking the absolute value are accepted. The lookup index is the
		// offset from 2000, so -2008 reads ErrorCode entry 8.
		if (errCode1 < 2000 || errCode1 > 2049)
			throw new SecException("[2004] : func getStrError  您输入的错误码查询不到，请核实！");
		errString = ErrorCode.getStrErr(errCode1 - 2000);
		if (errString == null)
			throw new SecException("[2004] : func getStrError return errString Is null");
		return errString;
	}

	/**
	 * Prepares the client for a user. It empties the cached P2C key list, initializes the shared
	 * context, and installs a freshly initialized BaseCrypto object as GlobalVar.BC. Any failure
	 * in these steps is rethrown as SecException.
	 */
	public static void clientInit(String userID) throws SecException {
		if (userID == null || userID.length() > 32) {
			if (userID == null)
				throw new SecException("[2004] : func clientInit() check userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func clientInit() check userID=0 or userID>32 err");
		}
		// The cached key list is emptied before the context and crypto object are rebuilt, so keys
		// loaded under an earlier init are not reused.
		GlobalVar.g_P2CKeyLists.clear();
		try {
			// nodeInit receives null here, while clientFinal passes the user ID to nodeFinal.
			tmpContext.nodeInit(null);
			// A new BaseCrypto replaces any previous GlobalVar.BC on each call, and cryptoInit
			// runs on it immediately with the user ID.
			GlobalVar.BC = new BaseCrypto();
			GlobalVar.BC.cryptoInit("aaa", userID, GlobalVar.USE_JVM);
		} catch (Exception e) {
			throw new SecException(e);
		}
	}

	/**
	 * Tears the client down for a user. It empties the cached key list, resets initflag to 0, and
	 * then calls nodeFinal on the shared context. A failure in nodeFinal is wrapped, but the list
	 * has already been cleared by then.
	 */
	public static void clientFinal(String userID) throws SecException {
		if (userID == null || userID.length() > 32) {
			if (userID == null)
				throw new SecException("[2004] : func clientFinal() check userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func clientFinal() check userID=0 or userID>32");
		}
		GlobalVar.g_P2CKeyLists.clear();
		initflag = 0;
		try {
			tmpContext.nodeFinal(userID);
		} catch (Exception e) {
			throw new SecException(e);
		}
	}

	/**
	 * Stores node key material for a user through LocalSetKeyInfo.SetKeyInfo. A false return is
	 * turned into a SecException with the text "SetKeyInfo error".
	 */
	public static void setKeyInfo_Client(String userID, String secNodeID, byte[] keyInfo) throws SecException {
		// The combined test only decides whether to look more closely. The single checks that
		// follow pick which message to throw, in order: userID, secNodeID, then keyInfo. For
		// example, userID "u1" with secNodeID "12345" gets past the userID checks and throws the
		// [2008] length-not-6 message.
		if (userID == null || secNodeID == null || keyInfo == null || userID.length() > 32 || secNodeID.length() != 6
				|| keyInfo.length == 0) {
			if (userID == null)
				throw new SecException("[2004] : func setKeyInfo_Client check userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func setKeyInfo_Client check userID=0 or userID>32 err");
			if (secNodeID == null)
				throw new SecException("[2004] : func setKeyInfo_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func setKeyInfo_Client secNodeID 长度不等于6");
			if (keyInfo == null || keyInfo.length == 0)
				throw new SecException("[2004] : func setKeyInfo_Client KeyInfo = NULL");
		}
		boolean flag;
		try {
			flag = LocalSetKeyInfo.SetKeyInfo(userID, secNodeID, keyInfo);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (!flag)
			throw new SecException("SetKeyInfo error");
	}

	/**
	 * Hashes inData with the algorithm code alg through GlobalFuc.GII_Digest. Only 0 is rejected
	 * here; any other code is passed on as is. Empty input is refused before hashing.
	 */
	public static byte[] digest(int alg, byte[] inData) throws SecException {
		if (alg == 0)
			throw new SecException("[2004] : fun digest alg 参数错误！");
		if (inData == null || inData.length == 0)
			throw new SecException("[2004] : fun digest inData = NULL");
		byte[] outData = null;
		try {
			outData = GlobalFuc.GII_Digest(alg, inData);
		} catch (Exception e) {
			throw new SecException(e);

		}
		if (outData == null)
			throw new SecException("GlobalFuc.GII_Digest 值为空");
		return outData;
	}

	/**
	 * Asks the shared context to create a context string for this user, node and trace ID. A null
	 * string is reported as a SecException, so callers always get a non-null value back.
	 */
	public static String initSecContext_Client(String userID, String secNodeID, String traceID) throws SecException {
		if (userID == null || userID.length() > 32 || secNodeID == null || secNodeID.length() != 6 || traceID == null) {
			if (userID == null)
				throw new SecException("[2004] : func initSecContext_Client() check userID = null err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func initSecContext_Client() check userID=0 or userID>32");
			if (secNodeID == null)
				throw new SecException("[2004] : func initSecContext_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : secNodeID 长度不等于6");
			if (traceID == null)
				throw new SecException("[2004] : TraceID = NULL");
		}
		String strContext = null;
		try {
			// traceID is only checked for null, so an empty trace ID still reaches the context.
			strContext = tmpContext.initSecContext_Client(userID, secNodeID, traceID);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (strContext == null)
			throw new SecException("initSecContext 调用失败，返回数据为空");
		return strContext;
	}

	/**
	 * Has the shared context check a context string received for this user, node and trace ID. The
	 * method returns nothing, so a rejected context can only show up as a wrapped exception.
	 */
	public static void checkSecContext_Client(String userID, String secNodeID, String traceID, String strContext) throws SecException {
		if (userID == null || userID.length() > 32 || secNodeID == null || secNodeID.length() != 6 || traceID == null
				|| strContext == null) {
			if (userID == null)
				throw new SecException("[2004] : func checkSecContext_Client() userID = null");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func checkSecContext_Client() check userID=0 or userID>32 err");
			if (secNodeID == null)
				throw new SecException("[2004] : func checkSecContext_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func checkSecContext_Client secNodeID 长度不等于6");
			if (traceID == null)
				throw new SecException("[2004] : TraceID = NULL");
			if (strContext == null)
				throw new SecException("[2004] : context = NULL");
		}
		try {
			tmpContext.checkSecContext_Client(userID, secNodeID, traceID, strContext);
		} catch (Exception e) {
			throw new SecException(e);
		}
	}

	/**
	 * Salts the PIN bytes with the user ID's bytes through GenSaltValue, then encrypts the result
	 * for the node through Local_Base64_SymEncrypt. The Base64-form output is returned as a byte
	 * array.
	 */
	public static byte[] pinEncrypt_Client(String userID, String secNodeID, byte[] pinData) throws SecException {
		if (userID == null || secNodeID == null || userID.length() > 32 || secNodeID.length() != 6 || pinData == null
				|| pinData.length == 0) {
			if (userID == null)
				throw new SecException("[2004] : func pinEncrypt_Client() check userID = null err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func pinEncrypt_Client() check userID==0 or userID>32");
			if (secNodeID == null)
				throw new SecException("[2004] : func pinEncrypt_Client() secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : secNodeID 长度不等于6");
			if (pinData == null || pinData.length == 0)
				throw new SecException("[2004] : plainData = NULL");
		}
		byte[] outData = null;
		try {
			// The constants 1, 6 and 0x01 tell this call apart from pkgEncrypt_Client, which
			// passes 2 as the fifth argument. pinDecrypt_Client uses 6 and 0x01 with 2 in the
			// third position.
			outData = SymEncrypt.Local_Base64_SymEncrypt(secNodeID, userID, (byte) 1, (byte) 6, 0x01,
					GlobalFuc.GenSaltValue(pinData, userID.getBytes()));
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (outData == null)
			throw new SecException("func pinEncrypt_Client Local_Base64_SymEncrypt 调用失败，返回数据为空");
		return outData;
	}

	/**
	 * Decrypts with Local_Base64_SymDecrypt, then runs the plaintext through GenSaltValue with the
	 * user ID bytes a second time. The result is written back over the start of the decrypted
	 * buffer.
	 */
	public static byte[] pinDecrypt_Client(String userID, String secNodeID, byte[] inData) throws SecException {
		if (userID == null || secNodeID == null || userID.length() > 32 || secNodeID.length() != 6 || inData == null
				|| inData.length == 0) {
			if (userID == null)
				throw new SecException("[2004] : func pinDecrypt_Client() check userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func pinDecrypt_Client() check userID=0 or userID>32");
			if (secNodeID == null)
				throw new SecException("[2004] : func pinDecrypt_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func pinDecrypt_Client secNodeID 长度不等于6");
			if (inData == null || inData.length == 0)
				throw new SecException("[2004] : func pinDecrypt_Client cipherData = NULL");
		}
		byte[] outData = null;
		byte[] outData2 = null;
		try {
			// The third argument is 2 here, while pkgDecrypt_Client passes 1 in the same position.
			outData = SymDecrypt.Local_Base64_SymDecrypt(secNodeID, userID, (byte) 2, (byte) 6, 0x01, inData);
			if (outData == null)
				throw new SecException("func pinDecrypt_Client Local_Base64_SymDecrypt 调用失败，返回数据为空");
			outData2 = GlobalFuc.GenSaltValue(outData, userID.getBytes());
			// Only the first outData2.length bytes of outData are replaced; any bytes after that
			// stay as decrypted. If outData2 is longer than outData, arraycopy throws
			// IndexOutOfBoundsException, which the catch turns into a SecException.
			System.arraycopy(outData2, 0, outData, 0, outData2.length);
		} catch (Exception e) {
			throw new SecException(e);
		}
		return outData;
	}

	/**
	 * Follows the same salt-then-encrypt path as pinEncrypt_Client, but passes 2 as the fifth
	 * argument to Local_Base64_SymEncrypt.
	 */
	public static byte[] pkgEncrypt_Client(String userID, String secNodeID, byte[] plainData) throws SecException {
		if (userID == null || secNodeID == null || userID.length() > 32 || secNodeID.length() != 6 || plainData == null
				|| plainData.length == 0) {
			if (userID == null)
				throw new SecException("[2004] : func pkgEncrypt_Client() check userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func pkgEncrypt_Client() check userID=0 or userID>32 err");
			if (secNodeID == null)
				throw new SecException("[2004] : func pkgEncrypt_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func pkgEncrypt_Client secNodeID 长度不等于6");
			if (plainData == null || plainData.length == 0)
				throw new SecException("[2004] : func pkgEncrypt_Client plainData = NULL");
		}
		byte[] outData = null;
		try {
			outData = SymEncrypt.Local_Base64_SymEncrypt(secNodeID, userID, (byte) 1, (byte) 6, 2,
					GlobalFuc.GenSaltValue(plainData, userID.getBytes()));
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (outData == null)
			throw new SecException("func pkgEncrypt_Client Local_Base64_SymEncrypt 调用失败，返回数据为空");
		return outData;
	}

	/**
	 * Mirrors pinDecrypt_Client: it decrypts and then overlays the GenSaltValue output onto the
	 * start of the plaintext. It passes 1 in the third position and 2 in the fifth position.
	 */
	public static byte[] pkgDecrypt_Client(String userID, String secNodeID, byte[] inData) throws SecException {
		if (userID == null || secNodeID == null || userID.length() > 32 || secNodeID.length() != 6 || inData == null
				|| inData.length == 0) {
			if (userID == null)
				throw new SecException("[2004] : func pkgDecrypt_Client() check userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func pkgDecrypt_Client() userID=0 or userID>32 err");
			if (secNodeID == null)
				throw new SecException("[2004] : func pkgDecrypt_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func pkgDecrypt_Client secNodeID 长度不等于6");
			if (inData == null || inData.length == 0)
				throw new SecException("[2004] : func pkgDecrypt_Client cipherData = NULL");
		}
		byte[] outData = null;
		byte[] outData2 = null;
		try {
			// The constants here must match those used by pkgEncrypt_Client, 1, 6 and 2, for data
			// from that method to be read back.
			outData = SymDecrypt.Local_Base64_SymDecrypt(secNodeID, userID, (byte) 1, (byte) 6, 2,
					inData);
			if (outData == null)
				throw new SecException("func pkgDecrypt_Client Local_Base64_SymDecrypt 调用失败，返回数据为空");
			outData2 = GlobalFuc.GenSaltValue(outData, userID.getBytes());
			System.arraycopy(outData2, 0, outData, 0, outData2.length);
		} catch (Exception e) {
			throw new SecException(e);
		}
		return outData;
	}

	/**
	 * Computes a MAC over inData for a single node through Mac.Local_Base64_Mac, using 1 and 6.
	 * p2cMac_Client uses 7 instead, together with a combined node ID.
	 */
	public static byte[] mac_Client(String userID, String secNodeID, byte[] inData) throws SecException {
		if (userID == null || secNodeID == null || userID.length() > 32 || secNodeID.length() != 6 || inData == null
				|| inData.length == 0) {
			if (userID == null)
				throw new SecException("[2004] : func mac_Client() check userID = null err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func mac_Client() check userID==0 or userID>32");
			if (secNodeID == null)
				throw new SecException("[2004] : func mac_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func mac_Client secNodeID 长度不等于6");
			if (inData == null || inData.length == 0)
				throw new SecException("[2004] : func mac_Client inData = NULL");
		}
		byte[] outData = null;
		try {
			outData = Mac.Local_Base64_Mac(secNodeID, userID, (byte) 1, (byte) 6, inData);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (outData == null)
			throw new SecException("func mac_Client Local_Base64_Mac 调用失败，返回数据为空");
		return outData;
	}

	/**
	 * Checks mac against inData through VerifyMac.Local_Base64_VerifyMac. A mismatch returns false
	 * and is turned into a SecException, so a normal return means the MAC matched.
	 */
	public static void macVerify_Client(String userID, String secNodeID, byte[] inData, byte[] mac) throws SecException {
		if (userID == null || secNodeID == null || userID.length() > 32 || secNodeID.length() != 6 || inData == null
				|| inData.length == 0 || mac == null || mac.length == 0) {
			if (userID == null)
				throw new SecException("[2004] : func macVerify_Client() check userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func macVerify_Client() check userID=0 or userID>32 err");
			if (secNodeID == null)
				throw new SecException("[2004] : func macVerify_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func macVerify_Client secNodeID 长度不等于6");
			if (inData == null || inData.length == 0)
				throw new SecException("[2004] : func macVerify_Client inData = NULL");
			if (mac == null || mac.length == 0)
				throw new SecException("[2004] : func macVerify_Client macData = NULL");
		}
		boolean flag;
		try {
			flag = VerifyMac.Local_Base64_VerifyMac(secNodeID, userID, (byte) 6, inData, mac);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (!flag)
			throw new SecException("VerifyMac 验证失败");
	}

	/**
	 * Encrypts strInFileName into strOutFileName. The helper takes the node ID before the user ID,
	 * which is the reverse of this method's own parameter order.
	 */
	public static void encFile_Client(String userID, String secNodeID, String strInFileName, String strOutFileName) throws SecException {
		if (userID == null || secNodeID == null || userID.length() > 32 || secNodeID.length() != 6 || strInFileName == null
				|| strOutFileName == null) {
			if (userID == null)
				throw new SecException("[2004] : func encFile_Client() check userID is null err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func encFile_Client() check userID=0 or userID>32");
			if (secNodeID == null)
				throw new SecException("[2004] : secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : secNodeID 长度不等于6");
			if (strInFileName == null)
				throw new SecException("[2004] : plainFile = NULL");
			if (strOutFileName == null)
				throw new SecException("[2004] : cipherFile = NULL");
		}
		try {
			// File names are only checked for null; empty or missing paths are left to
			// LocalEncFile to report.
			LocalEncFile.SecApi_encFile_Client(secNodeID, userID, strInFileName, strOutFileName);
		} catch (Exception e) {
			throw new SecException(e);
		}
	}

	/**
	 * Decrypts strInFileName into strOutFileName. The argument order matches encFile_Client, with
	 * the node ID passed before the user ID.
	 */
	public static void decFile_Client(String userID, String secNodeID, String strInFileName, String strOutFileName) throws SecException {
		if (userID == null || secNodeID == null || userID.length() > 32 || secNodeID.length() != 6 || strOutFileName == null
				|| strInFileName == null) {
			if (userID == null)
				throw new SecException("[2004] : func decFile_Client userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func decFile_Client() check userID=0 or userID>32 err");
			if (secNodeID == null)
				throw new SecException("[2004] : func decFile_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func decFile_Client secNodeID 长度不等于6");
			if (strOutFileName == null)
				throw new SecException("[2004] : func decFile_Client plainFile = NULL");
			if (strInFileName == null)
				throw new SecException("[2004] : func decFile_Client cipherFile = NULL");
		}
		try {
			LocalDecFile.SecApi_decFile_Client(secNodeID, userID, strInFileName, strOutFileName);
		} catch (Exception e) {
			throw new SecException(e);
		}
	}

	/**
	 * Builds a PIN block from the PAN and PIN through PinBlock.getpinblock_channel, then salts it
	 * and encrypts it. The PIN must be 4 to 12 bytes and the PAN at least 12 bytes.
	 */
	public static byte[] pinEncryptC_Client(String userID, String secNodeID, byte[] userPin, byte[] userPan) throws SecException {
		if (userID == null || userID.length() > 32 || secNodeID == null || secNodeID.length() != 6 || userPin == null
				|| userPan == null || userPin.length < 4 || userPin.length > 12 || userPan.length < 12) {
			if (userID == null)
				throw new SecException("[2004] : func pinEncryptC_Client() check userID = NULL");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func pinEncryptC_Client() check userID=0 or userID>32");
			if (secNodeID == null)
				throw new SecException("[2004] : func pinEncryptC_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func pinEncryptC_Client secNodeID 长度不等于6");
			if (userPin == null)
				throw new SecException("[2004] : func pinEncryptC_Client userPin = NULL");
			if (userPin.length < 4 || userPin.length > 12)
				throw new SecException("[2008] : func pinEncryptC_Client userPin <4 or >12错误！");
			if (userPan == null)
				throw new SecException("[2004] : func pinEncryptC_Client userPan = NULL");
			if (userPan.length < 12)
				throw new SecException("[2008] : func pinEncryptC_Client userPan 长度<12");
		}
		byte[] outData = null;
		byte[] outData2 = null;
		try {
			// The PAN is passed before the PIN here. pinEncryptP_Client's pin2block call takes the
			// PIN first and adds explicit lengths.
			outData2 = PinBlock.getpinblock_channel(userPan, userPin);
			if (outData2 == null)
				throw new SecException("func pinEncryptC_Client 调用  getpinblock_channel 中输出数据为空");
			// (byte) -128 has the bit pattern 0x80. Both channel-PIN methods pass this same value,
			// while the plain pin and package methods pass 1.
			outData = SymEncrypt.Local_Base64_SymEncrypt(secNodeID, userID, (byte) -128, (byte) 6, 1,
					GlobalFuc.GenSaltValue(outData2, userID.getBytes()));
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (outData == null)
			throw new SecException("func pinEncryptC_Client Local_Base64_SymEncrypt失败");
		return outData;
	}

	/**
	 * Works like pinEncryptC_Client but builds the block with PinBlock.pin2block. That call takes
	 * each array together with its full length. The salting step and the encryption constants are
	 * the same as in the C variant.
	 */
	public static byte[] pinEncryptP_Client(String userID, String secNodeID, byte[] pinData, byte[] panData) throws SecException {
		if (userID == null || userID.length() > 32 || secNodeID == null || secNodeID.length() != 6 || pinData == null
				|| panData == null || pinData.length < 4 || pinData.length > 12 || panData.length < 12) {
			if (userID == null)
				throw new SecException("[2004] : func pinEncryptP_Client() check userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func pinEncryptP_Client() check userID=0 or userID>32");
			if (secNodeID == null)
				throw new SecException("[2004] : func pinEncryptP_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func pinEncryptP_Client secNodeID 长度不等于6");
			if (pinData == null)
				throw new SecException("[2004] : func pinEncryptP_Client pinData = NULL");
			if (pinData.length < 4 || pinData.length > 12)
				throw new SecException("[2008] : func pinEncryptP_Client pinData <4 or >12错误！");
			if (panData == null)
				throw new SecException("[2004] : func pinEncryptP_Client panData = NULL");
			if (panData.length < 12)
				throw new SecException("[2008] : func pinEncryptP_Client panData 长度<12");
		}
		byte[] outData = null;
		byte[] outData2 = null;
		try {
			// The lengths passed are the whole arrays, so a 6-byte PIN and a 16-byte PAN go in as
			// (pin, 6, pan, 16).
			outData2 = PinBlock.pin2block(pinData, pinData.length, panData, panData.length);
			if (outData2 == null)
				throw new SecException("func pinEncryptP_Client getpinblock_channel  中输出数据为空");
			outData = SymEncrypt.Local_Base64_SymEncrypt(secNodeID, userID, (byte) -128, (byte) 6, 1,
					GlobalFuc.GenSaltValue(outData2, userID.getBytes()));
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (outData == null)
			throw new SecException("func pinEncryptP_Client Local_Base64_SymEncrypt  中输出数据为空");
		return outData;
	}

	/**
	 * Computes a MAC over the named file's contents through LocalFileMac.SymMac, with the node ID
	 * first and 6 last. A null result is turned into a SecException.
	 */
	public static byte[] fileMac_Client(String userID, String secNodeID, String strFileName) throws SecException {
		if (userID == null || secNodeID == null || strFileName == null || userID.length() > 32 || secNodeID.length() != 6) {
			if (userID == null)
				throw new SecException("[2004] : func fileMac_Client() check userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func fileMac_Client() check userID=0 or userID>32 err");
			if (secNodeID == null)
				throw new SecException("[2004] : func fileMac_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func fileMac_Client secNodeID 长度不等于6");
			if (strFileName == null)
				throw new SecException("[2004] : func fileMac_Client inFile = NULL");
		}
		byte[] outData = null;
		try {
			outData = LocalFileMac.SymMac(secNodeID, userID, strFileName, (byte) 6);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (outData == null)
			throw new SecException("func fileMac_Client 调用 SymMac() 生成Mac值 错误");
		return outData;
	}

	/**
	 * Checks a file MAC through LocalFileMac.VerifyMac, using the same node, user and 6 values as
	 * fileMac_Client. A false result throws, so a normal return means the MAC matched.
	 */
	public static void fileMacVefiry_Client(String userID, String secNodeID, String strFileName, byte[] mac) throws SecException {
		if (userID == null || secNodeID == null || strFileName == null || mac == null || userID.length() > 32 || secNodeID.length() != 6) {
			if (userID == null)
				throw new SecException("[2004] : func fileMacVefiry_Client() check userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func fileMacVefiry_Client() check userID=0 or userID>32");
			if (secNodeID == null)
				throw new SecException("[2004] : func fileMacVefiry_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func fileMacVefiry_Client secNodeID 长度不等于6");
			if (strFileName == null)
				throw new SecException("[2004] : func fileMacVefiry_Client inFile = NULL");
			if (mac == null || mac.length == 0)
				throw new SecException("[2004] : func fileMacVefiry_Client inFile = NULL");
		}
		boolean flag;
		try {
			flag = LocalFileMac.VerifyMac(secNodeID, userID, strFileName, mac, (byte) 6);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (!flag)
			throw new SecException("func fileMacVefiry_Client fileMacVefiry_Client 验证失败");
	}

	/**
	 * Stores MAC key material for the pair of source and destination nodes through
	 * LocalSetKeyInfo.SetMacKeyInfo. A false return is turned into a SecException.
	 */
	public static void setMacKeyInfo_Client(String userID, String srcNodeID, String destNodeID, byte[] keyInfo) throws SecException {
		if (userID == null || srcNodeID == null || keyInfo == null || userID.length() > 32 || srcNodeID.length() != 6
				|| keyInfo.length == 0) {
			if (userID == null)
				throw new SecException("[2004] : func setMacKeyInfo_Client() check userID = NULL err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : setMacKeyInfo_Client() check userID=0 or userID>32 err");
			if (srcNodeID == null)
				throw new SecException("[2004] : func setMacKeyInfo_Client secNodeID = NULL");
			if (srcNodeID.length() != 6)
				throw new SecException("[2008] : func setMacKeyInfo_Client secNodeID 长度不等于6");
			if (destNodeID == null)
				throw new SecException("[2004] : func setMacKeyInfo_Client destNodeID = NULL");
			if (destNodeID.length() != 6)
				throw new SecException("[2008] : func setMacKeyInfo_Client destNodeID 长度不等于6");
			if (keyInfo == null || keyInfo.length == 0)
				throw new SecException("[2004] : func setMacKeyInfo_Client KeyInfo = NULL");
		}
		boolean flag;
		try {
			flag = LocalSetKeyInfo.SetMacKeyInfo(userID, srcNodeID, destNodeID, keyInfo);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (!flag)
			throw new SecException("setMacKeyInfo_Client error");
	}

	/**
	 * Computes a MAC for a pair of nodes. It joins the two six-character node IDs into one
	 * identifier and passes 7 in place of mac_Client's 6.
	 */
	public static byte[] p2cMac_Client(String userID, String secNodeID, String destNodeID, byte[] inData) throws SecException {
		if (userID == null || secNodeID == null || destNodeID == null || userID.length() > 32 || destNodeID.length() != 6
				|| secNodeID.length() != 6 || inData == null || inData.length == 0) {
			if (userID == null)
				throw new SecException("[2004] : func p2cMac_Client() check userID = null err");
			if (userID.length() == 0 || userID.length() > 32)
				throw new SecException("[2008] : func p2cMac_Client() check userID==0 or userID>32");
			if (secNodeID == null)
				throw new SecException("[2004] : func p2cMac_Client secNodeID = NULL");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func p2cMac_Client secNodeID 长度不等于6");
			if (destNodeID == null)
				throw new SecException("[2004] : func p2cMac_Client destNodeID = NULL");
			if (destNodeID.length() != 6)
				throw new SecException("[2008] : func p2cMac_Client destNodeID 长度不等于6");
			if (inData == null || inData.length == 0)
				throw new SecException("[2004] : func p2cMac_Client inData = NULL");
		}
		// Both IDs are exactly 6 characters, so the key ID is always 12 characters. For example,
		// "100001" with "200002" gives "100001200002".
		String tmpNodeID = secNodeID + destNodeID;
		byte[] outData = null;
		try {
			outData = Mac.Local_Base64_Mac(tmpNodeID, userID, (byte) 1, (byte) 7, inData);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (outData == null)
			throw new SecException("func p2cMac_Client Local_Base64_Mac 调用失败，返回数据为空");
		return outData;
	}

	/**
	 * Stores E2E key material for a node and client through LocalSetKeyInfo.SetE2EKeyInfo. Unlike
	 * the other setters, an empty clientID is rejected here (length <= 0).
	 */
	public static void setE2EKeyInfo(String secNodeID, String clientID, byte[] e2eKeyInfo) throws SecException {
		if (secNodeID == null || clientID == null || e2eKeyInfo == null || clientID.length() <= 0 || clientID.length() > 32
				|| secNodeID.length() != 6 || e2eKeyInfo.length <= 0) {
			if (secNodeID == null)
				throw new SecException("[2004] : func setE2EKeyInfo_Client check secNodeID = NULL err");
			if (clientID == null)
				throw new SecException("[2004] : func setE2EKeyInfo_Client check clientID = NULL");
			if (e2eKeyInfo == null)
				throw new SecException("[2004] : func setE2EKeyInfo_Client check e2eKeyInfo = NULL");
			if (clientID.length() <= 0 || clientID.length() > 32)
				throw new SecException("[2008] : setE2EKeyInfo_Client check clientID<=0 or clientID>32 clientID.length() = [" + clientID.length() + "]err");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : secNodeID 长度[" + secNodeID.length() + "]不等于6");
			if (e2eKeyInfo.length <= 0)
				throw new SecException("[2004] : 客户端密钥密钥信息长度[" + e2eKeyInfo.length + "]不合法");
		}
		boolean flag;
		try {
			flag = LocalSetKeyInfo.SetE2EKeyInfo(secNodeID, clientID, e2eKeyInfo);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (!flag)
			throw new SecException("setE2EKeyInfo_Client error");
	}

	/**
	 * Chooses the block mode from reserved[0] of the key info and fetches the key context. It then
	 * encrypts pin2 with either GII_BLOCK_CBC, using the context IV, or GII_BLOCK_ECB. Within this
	 * class the callers have already checked reserved[0] as 1, 4 or 10 to 12, so they all end up
	 * on the ECB branch.
	 */
	private static byte[] Local_PinEncrypt(SEED_KEY_INFO2 seed_key_info, byte[] pin2) throws Exception {
		byte cipherMode = 0;
		byte[] other = seed_key_info.getReserved();
		byte dt = other[0];

		// cipherMode 为2时按CBC模式加密，其余按ECB模式
		switch (dt) {

		case 1:
		case 4:
		case 5:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			cipherMode = 1;
			break;
		case 6:
			cipherMode = 2;
			break;
		case 7:
			// For data type 7 the mode comes from reserved[1]. For example, reserved {7, 2}
			// selects CBC and {7, 1} selects ECB.
			cipherMode = other[1];
			break;
		default:
			// Data types 2 and 3, and anything above 12, are rejected before any key lookup
			// happens.
			throw new SecException("func Local_PinEncrypt() dataType err.");
		}
		// The key context supplies the key buffer, the algorithm code and, for CBC, the IV used
		// below.
		SYM_CONTEX symCtx = GetKey.Get_E2eKeyContext(seed_key_info);
		if (symCtx == null)
			throw new SecException("func Local_PinEncrypt()  Call Get_E2eKeyContext err.");
		byte[] cipherPinBlock = null;
		if (cipherMode == 2) {
			cipherPinBlock = GlobalFuc.GII_BLOCK_CBC(symCtx.SymKey.pbKeyBuffer, 1, pin2, symCtx.symKeyAlg, symCtx.IV);
			if (cipherPinBlock == null)
				throw new SecException("func Local_SymEncrypt() call GlobalFuc.GII_BLOCK_CBC err.return cipherPinBlock is null");
		} else {
			cipherPinBlock = GlobalFuc.GII_BLOCK_ECB(symCtx.SymKey.pbKeyBuffer, 1, pin2, symCtx.symKeyAlg);
			if (cipherPinBlock == null)
				throw new SecException("func Local_SymEncrypt() call GlobalFuc.GII_BLOCK_ECB err.return cipherPinBlock is null");
		}
		return cipherPinBlock;
	}

	/**
	 * Builds an ISO-style PIN block from the PAN and PIN, using the key's algorithm code (pa) and
	 * fill mode (reserved[1]), and encrypts it with Local_PinEncrypt. It then puts the packed P2C
	 * header in front of the cipher and Base64-encodes the whole buffer.
	 */
	private static byte[] E2E_pinEncrypt(byte dt, String userID, String PAN, byte[] pin, SEED_KEY_INFO2 seed_key_info) throws Exception {
		byte IsoPinAlg;
		byte[] pinBlock = null;
		byte[] cipherPinBlock = null;
		IsoPinAlg = (byte) seed_key_info.getPa();
		byte[] other = seed_key_info.getReserved();
		byte dataType = other[0];
		byte cipherFillMode = other[1];
		pinBlock = pin2block.E2E_pin2block(IsoPinAlg, cipherFillMode, PAN, pin);
		if (pinBlock == null) // 调用出错
			throw new SecException("[2004] :  E2E_pinEncrypt Call E2E_pin2block Error");
		cipherPinBlock = Local_PinEncrypt(seed_key_info, pinBlock);
		if (cipherPinBlock == null)
			throw new SecException("[2004] :  E2E_pinEncrypt Call Local_PinEncrypt Error");
		P2C_E2E_PIN_HEAD p2cHead = new P2C_E2E_PIN_HEAD();
		p2cHead.setVersion((byte) 0x00);
		p2cHead.setDeviceType((byte) 0x03);
		// The client ID field is a fixed 32 bytes, zero-padded. A userID whose default-charset
		// encoding is longer than 32 bytes makes arraycopy throw, even though the caller only
		// limits it to 32 characters.
		byte[] clientID = new byte[32];
		Arrays.fill(clientID, (byte) 0);
		System.arraycopy(userID.getBytes(), 0, clientID, 0, userID.getBytes().length);
		p2cHead.setClientID(clientID);
		p2cHead.setNodeID(seed_key_info.getSn().getBytes());
		p2cHead.setAlg(IsoPinAlg);
		p2cHead.setSeedGroup(seed_key_info.getSv());
		p2cHead.setSeedIndex(seed_key_info.getKv());
		byte[] randBuf = new byte[8];
		// Only the first 8 bytes of the key's ct value go into the header, so ct must be at least
		// 8 bytes long.
		System.arraycopy(seed_key_info.getCt(), 0, randBuf, 0, 8);
		p2cHead.setRandBuf(randBuf);
		p2cHead.setDataType(dataType);
		p2cHead.setAttribute(cipherFillMode);
		// The length is worked out from the same header object that is then serialized, so headlen
		// matches the size of the array returned on the next line.
		int headlen = getP2CHeadObjectLength(p2cHead);
		byte[] headObjectBuf = getP2CHeadByteArraysType(p2cHead);
		// The output is the header bytes followed directly by the cipher bytes, with no separator
		// or length field between them.
		byte[] headObjectBlock = new byte[headlen + cipherPinBlock.length];
		System.arraycopy(headObjectBuf, 0, headObjectBlock, 0, headlen);
		System.arraycopy(cipherPinBlock, 0, headObjectBlock, headlen, cipherPinBlock.length);
		return (Base64.encode(headObjectBlock));
	}

	/**
	 * Turns each byte into two uppercase hex digits, masking to 0..255 so negative bytes do not
	 * sign-extend. For example, {0x0A, (byte) 0xFF} gives "0AFF". A null array throws
	 * NullPointerException inside the try, and the caught exception leaves the result as "".
	 */
	public static String byteToHexString(byte[] b) {
		String hexString = "";
		try {
			for (int i = 0; i < b.length; i++) {
				String hex = Integer.toHexString(b[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				hexString += hex.toUpperCase();
			}

		} catch (Exception e) {

		}
		return hexString;

	}

	/**
	 * End-to-end PIN encryption. It checks the inputs, requires the PIN to be in numeric format,
	 * and fetches the client's E2E key for purpose E00010 with data type 1. It checks the key's
	 * algorithm and block fields, then hands off to E2E_pinEncrypt for the encrypted,
	 * header-prefixed Base64 output.
	 */
	public static byte[] e2ePinEncrypt_Client(String secNodeID, String clientID, String PAN, byte[] pin) throws SecException {
		if (secNodeID == null || clientID == null || PAN == null || pin == null || clientID.length() <= 0 || clientID.length() > 32
				|| secNodeID.length() != 6 || PAN.length() <= 0 || pin.length < 4
				|| pin.length > 12) {
			if (secNodeID == null)
				throw new SecException("[2004] : func pinEncryptE2E_Client check secNodeID = NULL err");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func pinEncryptE2E_Client secNodeID 长度[" + secNodeID.length() + "]不等于6");
			if (clientID == null)
				throw new SecException("[2004] : func pinEncryptE2E_Client check clientID = NULL");
			if (clientID.length() <= 0 || clientID.length() > 32)
				throw new SecException("[2008] : func pinEncryptE2E_Client check clientID<=0 or clientID>32 clientID.length() = [" + clientID.length() + "]err");
			if (PAN == null)
				throw new SecException("[2004] : func pinEncryptE2E_Client check panID = NULL");
			if (PAN.length() <= 0)
				throw new SecException(
						"[2008] : func pinEncryptE2E_Client check panID.length() <= 0  panID.length() = [" + PAN.length() + "]err");
			if (pin == null)
				throw new SecException("[2004] : func pinEncryptE2E_Client check pin = NULL");
			if (pin.length < 4 || pin.length > 12)
				throw new SecException(
						"[2008] : pinEncryptE2E_Client check pin.length < 4 or pin.length > 12 panID.length = [" + pin.length + "]err");
		}
		// The PIN's format is checked before any key lookup, so a bad PIN fails without touching
		// the key store.
		boolean isOK = pin2block.checkNumFormat(pin);
		if (!isOK)
			throw new SecException("[2008] : func pinEncryptE2E_Client Call checkNumFormat Error");
		// The query takes the node ID, the client ID, purpose "E00010", dt 1 and kt 8. The
		// password and sensitive-data paths change only the purpose and dt values.
		ObjectKeyInfoFlag queryFlag = new ObjectKeyInfoFlag();
		queryFlag.SetNodeID(secNodeID); // 节点ID
		queryFlag.SetUserID(clientID);
		queryFlag.SetPurpose("E00010");
		queryFlag.SetDt((byte) 1);
		queryFlag.SetKt((byte) 8);
		WORK_KEY_INFO e2eKey = null;
		try {
			e2eKey = GlobalFuc.GII_GetP2CE2EKey(queryFlag);
			if (e2eKey == null)
				throw new SecException("[2008] : func pinEncryptE2E_Client Call GII_GetP2CE2EKey Error");
		} catch (Exception e) {
			throw new SecException(e.getMessage() + "[2008] : func pinEncryptE2E_Client Call GII_GetP2CE2EKey Error");
		}
		// 解析ISO密钥信息
		int symKeyAlg = e2eKey.wkInfo.getPa();
		// Only key algorithm codes 1 to 4 are accepted. The same code is later written into the
		// header as its alg byte.
		if (symKeyAlg != 1 && symKeyAlg != 2 && symKeyAlg != 3
				&& symKeyAlg != 4) // 只识别算法1~4
			throw new SecException("[2008] : func pinEncryptE2E_Client PIN Alg[" + symKeyAlg + "] Is Error");
		byte[] other = e2eKey.wkInfo.getReserved();
		byte dt = other[0];
		// The key's own data type must be 1. Because of this, Local_PinEncrypt maps this key to
		// ECB.
		if (dt != 1)
			throw new SecException("[2008] : func pinEncryptE2E_Client PIN dataType[" + dt + "] Is Error");
		byte ms = other[1];
		if (ms != 1 && ms != 2 && ms != 3
				&& ms != 4 && ms != 5)
			throw new SecException("[2008] : func pinEncryptE2E_Client PIN blockType[" + ms + "] Is Error");
		// Algorithm 4 is only allowed with block type 1. For example, pa=4 with ms=3 is rejected,
		// while pa=2 with ms=3 passes.
		if (symKeyAlg == 4 && ms != 1)
			throw new SecException("[2008] : func pinEncryptE2E_Client  PIN Encrypt Alg[" + symKeyAlg + "] Dismatch PINBLOCK Type[" + ms + "] ");
		byte[] cipherPin = null;
		try {
			// The leading 3 is the first parameter of E2E_pinEncrypt. That method sets the
			// header's device type to 3 on its own and does not read this argument.
			cipherPin = E2E_pinEncrypt((byte) 3, // Dt 客户端类型
					clientID, // 客户端识别ID
					PAN, // 用户主账号
					pin, e2eKey.wkInfo);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (cipherPin == null)
			throw new SecException("[2008] : func pinEncryptE2E_Client Call E2E_pinEncrypt Error");
		return cipherPin;
	}

	/**
	 * Adds the variable parts (reserved, node ID and client ID) to 7 one-byte fields and the
	 * 8-byte random buffer. With a 32-byte client ID, a 6-byte node ID and 4 reserved bytes, this
	 * gives 4 + 7 + 8 + 6 + 32 = 57.
	 */
	public static int getP2CHeadObjectLength(P2C_E2E_PIN_HEAD p2cHead) {
		int headLen = p2cHead.getReserved().length + 7 + 8 + p2cHead.getNodeID().length + p2cHead.getClientID().length;
		return headLen;
	}

	/**
	 * Packs the header in this order: version at 0, device type at 1, client ID at 2 to 33, then
	 * the node ID, alg, seed group, seed index, 8 random bytes, data type, attribute and reserved
	 * bytes. With a 6-byte node ID, alg lands at 40, the random bytes at 43 to 50, the attribute
	 * at 52, and reserved starts at 53.
	 */
	public static byte[] getP2CHeadByteArraysType(P2C_E2E_PIN_HEAD p2cHead) {
		byte[] headBlock = new byte[getP2CHeadObjectLength(p2cHead)];
		int blockPos = 0;
		headBlock[blockPos] = p2cHead.getVersion();
		blockPos++;
		headBlock[blockPos] = p2cHead.getDeviceType();
		blockPos++;
		// The client ID is always written as 32 bytes, while the length calculation uses
		// getClientID().length. These agree only because the callers in this class set a 32-byte
		// client ID.
		byte[] clientID = new byte[32];
		Arrays.fill(clientID, (byte) 0);
		System.arraycopy(p2cHead.getClientID(), 0, clientID, 0, p2cHead.getClientID().length);
		System.arraycopy(clientID, 0, headBlock, blockPos, 32);
		blockPos += 32;
		System.arraycopy(p2cHead.getNodeID(), 0, headBlock, blockPos, p2cHead.getNodeID().length);
		blockPos += p2cHead.getNodeID().length;
		headBlock[blockPos] = p2cHead.getAlg();
		blockPos++;
		headBlock[blockPos] = p2cHead.getSeedGroup();
		blockPos++;
		headBlock[blockPos] = p2cHead.getSeedIndex();
		blockPos++;
		// Exactly 8 random bytes are copied, so a shorter randBuf throws here, and any bytes
		// beyond the first 8 are left out.
		System.arraycopy(p2cHead.getRandBuf(), 0, headBlock, blockPos, 8);
		blockPos += 8;
		headBlock[blockPos] = p2cHead.getDataType();
		blockPos++;
		headBlock[blockPos] = p2cHead.getAttribute();
		blockPos++;
		System.arraycopy(p2cHead.getReserved(), 0, headBlock, blockPos, p2cHead.getReserved().length);
		return headBlock;
	}

	/**
	 * Same header-building path as E2E_pinEncrypt, but the block comes from E2E_pwd2block, which
	 * takes the key algorithm, PID and password and no fill mode.
	 */
	private static byte[] E2E_pwdEncrypt(byte dt, String userID, String PID, byte[] pwd, SEED_KEY_INFO2 seed_key_info) throws Exception {
		byte IsoPinAlg;
		byte[] pinBlock = null;
		byte[] cipherPinBlock = null;
		IsoPinAlg = (byte) seed_key_info.getPa();
		byte[] other = seed_key_info.getReserved();
		byte dataType = other[0];
		byte cipherFillMode = other[1];
		pinBlock = pin2block.E2E_pwd2block(IsoPinAlg, PID, pwd);
		if (pinBlock == null) // 调用出错
			throw new SecException("[2004] :  E2E_pwdEncrypt Call E2E_pwd2block Error alg=" + IsoPinAlg);
		cipherPinBlock = Local_PinEncrypt(seed_key_info, pinBlock);
		if (cipherPinBlock == null)
			throw new SecException("[2004] :  E2E_pwdEncrypt Call Local_PinEncrypt Error");
		P2C_E2E_PIN_HEAD p2cHead = new P2C_E2E_PIN_HEAD();
		p2cHead.setVersion((byte) 0x00);
		p2cHead.setDeviceType((byte) 0x03);
		byte[] clientID = new byte[32];
		Arrays.fill(clientID, (byte) 0);
		System.arraycopy(userID.getBytes(), 0, clientID, 0, userID.getBytes().length);
		p2cHead.setClientID(clientID);
		p2cHead.setNodeID(seed_key_info.getSn().getBytes());
		p2cHead.setAlg(IsoPinAlg);
		p2cHead.setSeedGroup(seed_key_info.getSv());
		p2cHead.setSeedIndex(seed_key_info.getKv());
		// The whole ct array is stored as randBuf; the packing step later copies only its first 8
		// bytes.
		p2cHead.setRandBuf(seed_key_info.getCt());
		p2cHead.setDataType(dataType);
		p2cHead.setAttribute(cipherFillMode);
		int headlen = getP2CHeadObjectLength(p2cHead);
		byte[] headObjectBuf = getP2CHeadByteArraysType(p2cHead);
		byte[] headObjectBlock = new byte[headlen + cipherPinBlock.length];
		System.arraycopy(headObjectBuf, 0, headObjectBlock, 0, headlen);
		System.arraycopy(cipherPinBlock, 0, headObjectBlock, headlen, cipherPinBlock.length);
		return (Base64.encode(headObjectBlock));
	}

	/**
	 * End-to-end password encryption. It fetches the client's key for purpose E00040 with data
	 * type 4, requires the key's reserved bytes to be {4, 6}, and passes the password and PID to
	 * E2E_pwdEncrypt.
	 */
	public static byte[] e2ePwdEncrypt_Client(String secNodeID, String clientID, String PID, byte[] pwd) throws SecException {
		if (secNodeID == null || clientID == null || pwd == null || PID == null || clientID.length() <= 0 || clientID.length() > 32
				|| secNodeID.length() != 6 || pwd.length <= 0 || pwd.length >= 32 || PID.length() == 0) {
			if (secNodeID == null)
				throw new SecException("[2004] : func e2ePwdEncrypt_Client check secNodeID = NULL err");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : secNodeID 长度[" + secNodeID.length() + "]不等于6");
			if (clientID == null)
				throw new SecException("[2004] : func e2ePwdEncrypt_Client check clientID = NULL");
			if (clientID.length() <= 0 || clientID.length() > 32)
				throw new SecException("[2008] : func e2ePwdEncrypt_Client check clientID<=0 or clientID>32 clientID.length() = [" + clientID.length() + "]err");
			if (pwd == null)
				throw new SecException("[2004] : func e2ePwdEncrypt_Client check pwd = NULL");
			if (pwd.length == 0)
				throw new SecException("[2008] : func e2ePwdEncrypt_Client check pwd.length == 0err");
			if (PID == null)
				throw new SecException("[2004] : func e2ePwdEncrypt_Client check userID = NULL");
			if (PID.length() == 0)
				throw new SecException("[2008] : func e2ePwdEncrypt_Client check userID.length == 0 err");
		}
		ObjectKeyInfoFlag queryFlag = new ObjectKeyInfoFlag();
		queryFlag.SetNodeID(secNodeID); // 节点ID
		queryFlag.SetUserID(clientID);
		queryFlag.SetPurpose("E00040");
		queryFlag.SetDt((byte) 4);
		queryFlag.SetKt((byte) 8);
		WORK_KEY_INFO e2eKey = null;
		try {
			// A failed lookup is rethrown with a fixed message, so this path does not pass on the
			// original exception.
			e2eKey = GlobalFuc.GII_GetP2CE2EKey(queryFlag);
		} catch (Exception e) {
			throw new SecException("[2008] : func e2ePwdEncrypt_Client Call GII_GetP2CE2EKey Error");
		}
		if (e2eKey == null)
			throw new SecException("[2008] : func e2ePwdEncrypt_Client Call GII_GetP2CE2EKey Error");
		// 解析ISO密钥信息
		int symKeyAlg = e2eKey.wkInfo.getPa();
		if (symKeyAlg != 1 && symKeyAlg != 2 && symKeyAlg != 3
				&& symKeyAlg != 4) // 只识别算法1~4
			throw new SecException("[2008] : func e2ePwdEncrypt_Client PWD Alg[" + symKeyAlg + "] Is Error");
		byte[] other = e2eKey.wkInfo.getReserved();
		byte dt = other[0];
		// Data type 4 falls in Local_PinEncrypt's ECB group. Block type 6 is the only value
		// accepted for passwords.
		if (dt != 4)
			throw new SecException("[2008] : func e2ePwdEncrypt_Client PWD dataType[" + dt + "] Is Error");
		byte ms = other[1];
		if (ms != 6)
			throw new SecException("[2008] : func e2ePwdEncrypt_Client PWD blockType[" + ms + "] Is Error");
		byte[] cipherPwd = null;
		try {
			cipherPwd = E2E_pwdEncrypt(
					(byte) 3, // Dt
																		                     // 客户端类型
					clientID, // 客户端识别ID
					PID, // 用户主账号
					pwd, e2eKey.wkInfo);
		} catch (Exception e) {
			throw new SecException(e.getMessage() + "[2008] : func e2ePwdEncrypt_Client Call E2E_pwdEncrypt Error");
		}
		if (cipherPwd == null)
			throw new SecException("[2008] : func e2ePwdEncrypt_Client Call E2E_pwdEncrypt Error");
		return cipherPwd;
	}

	/**
	 * Pads inData with E2E_addPad for the key's algorithm, encrypts it through Local_PinEncrypt,
	 * and returns the same header plus cipher layout in Base64 form as the PIN and password paths.
	 */
	private static byte[] E2E_SDEncrypt(byte dt, String userID, byte[] inData, SEED_KEY_INFO2 seed_key_info) throws Exception {
		byte IsoPinAlg;
		byte[] paddingBlock = null;
		byte[] cipherPinBlock = null;
		IsoPinAlg = (byte) seed_key_info.getPa();
		byte[] other = seed_key_info.getReserved();
		byte dataType = other[0];
		byte cipherFillMode = other[1];
		// The padded length depends only on the algorithm code, since the fill mode is not passed
		// to E2E_addPad.
		paddingBlock = pin2block.E2E_addPad(IsoPinAlg, inData);
		if (paddingBlock == null) // 调用出错
			throw new SecException("[2004] :  E2E_SDEncrypt Call E2E_addPad Error alg=" + IsoPinAlg);
		cipherPinBlock = Local_PinEncrypt(seed_key_info, paddingBlock);
		if (cipherPinBlock == null)
			throw new SecException("[2004] :  E2E_SDEncrypt Call Local_PinEncrypt Error");
		P2C_E2E_PIN_HEAD p2cHead = new P2C_E2E_PIN_HEAD();
		p2cHead.setVersion((byte) 0x00);
		p2cHead.setDeviceType((byte) 0x03);
		byte[] clientID = new byte[32];
		Arrays.fill(clientID, (byte) 0);
		System.arraycopy(userID.getBytes(), 0, clientID, 0, userID.getBytes().length);
		p2cHead.setClientID(clientID);
		p2cHead.setNodeID(seed_key_info.getSn().getBytes());
		p2cHead.setAlg(IsoPinAlg);
		p2cHead.setSeedGroup(seed_key_info.getSv());
		p2cHead.setSeedIndex(seed_key_info.getKv());
		p2cHead.setRandBuf(seed_key_info.getCt());
		p2cHead.setDataType(dataType);
		p2cHead.setAttribute(cipherFillMode);
		int headlen = getP2CHeadObjectLength(p2cHead);
		byte[] headObjectBuf = getP2CHeadByteArraysType(p2cHead);
		byte[] headObjectBlock = new byte[headlen + cipherPinBlock.length];
		System.arraycopy(headObjectBuf, 0, headObjectBlock, 0, headlen);
		System.arraycopy(cipherPinBlock, 0, headObjectBlock, headlen, cipherPinBlock.length);
		return (Base64.encode(headObjectBlock));

	}

	/**
	 * Encrypts sensitive card data end to end. dataType chooses the key purpose and key data type,
	 * and the fetched key must agree with that choice.
	 */
	public static byte[] e2eSdEncrypt_Client(int dataType, String secNodeID, String clientID, byte[] inData) throws SecException {
		if (secNodeID == null || clientID == null || inData == null || clientID.length() <= 0 || clientID.length() > 32
				|| secNodeID.length() != 6 || inData.length <= 0) {
			if (secNodeID == null)
				throw new SecException("[2004] : func e2eSdEncrypt_Client check secNodeID = NULL err");
			if (secNodeID.length() != 6)
				throw new SecException("[2008] : func e2eSdEncrypt_Client secNodeID 长度[" + secNodeID.length() + "]不等于6");
			if (clientID == null)
				throw new SecException("[2004] : func e2eSdEncrypt_Client check clientID = NULL");
			if (clientID.length() <= 0 || clientID.length() > 32)
				throw new SecException("[2008] : func e2eSdEncrypt_Client check clientID<=0 or clientID>32 clientID.length() = [" + clientID.length() + "]err");
			if (inData == null)
				throw new SecException("[2004] : func e2eSdEncrypt_Client check inData = NULL");
			if (inData.length <= 0)
				throw new SecException("[2008] : func e2eSdEncrypt_Client check inData.length <= 0 err");
		}
		// Only 0, 1 and 2 pass this check; SECAPI_TRACK, whose value is 2, is accepted as PVV.
		if (!(dataType == SECAPI_CVV || dataType == SECAPI_3DSEC || dataType == SECAPI_PVV))
			throw new SecException("[2004] : func e2eSdEncrypt_Client err dataType is=" + dataType);
		ObjectKeyInfoFlag queryFlag = new ObjectKeyInfoFlag();
		queryFlag.SetNodeID(secNodeID); // 节点ID
		queryFlag.SetUserID(clientID);
		// The mapping is 0 to E00100 with dt 10, 1 to E00110 with dt 11, and 2 to E00120 with dt
		// 12. Each dt value falls in Local_PinEncrypt's ECB group.
		if (dataType == SECAPI_CVV) {
			queryFlag.SetPurpose("E00100");
			queryFlag.SetDt((byte) 10);
		} else if (dataType == SECAPI_3DSEC) {
			queryFlag.SetPurpose("E00110");
			queryFlag.SetDt((byte) 11);
		} else if (dataType == SECAPI_PVV) {
			queryFlag.SetPurpose("E00120");
			queryFlag.SetDt((byte) 12);
		}
		queryFlag.SetKt((byte) 8);
		WORK_KEY_INFO e2eKey = null;
		try {
			e2eKey = GlobalFuc.GII_GetP2CE2EKey(queryFlag);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (e2eKey == null)
			throw new SecException("[2008] : func e2eSdEncrypt_Client Call GII_GetP2CE2EKey e2eKey == null Error");
		// 解析ISO密钥信息
		int symKeyAlg = e2eKey.wkInfo.getPa();
		if (symKeyAlg != 1 && symKeyAlg != 2 && symKeyAlg != 3
				&& symKeyAlg != 4) // 只识别算法1~4
			throw new SecException("[2008] : func e2eSdEncrypt_Client Alg[" + symKeyAlg + "] Is Error");
		byte[] other = e2eKey.wkInfo.getReserved();
		byte dt = other[0];
		// The key's reserved[0] must equal the dt used in the query. For example, dataType 1
		// accepts only a key whose reserved[0] is 11.
		if (dataType == SECAPI_CVV) {
			if (dt != 10)
				throw new SecException("[2008] : func e2eSdEncrypt_Client cvv Type[" + dt + "] Is Error");
		} else if (dataType == SECAPI_3DSEC) {
			if (dt != 11)
				throw new SecException("[2008] : func e2eSdEncrypt_Client 3DES Type[" + dt + "] Is Error");
		} else if (dataType == SECAPI_PVV) {
			if (dt != 12)
				throw new SecException("[2008] : func e2eSdEncrypt_Client PVV Type[" + dt + "] Is Error");
		}
		byte ms = other[1];
		// All three sensitive-data types need block type 7, whatever the dataType.
		if (ms != 7)
			throw new SecException("[2008] : func e2eSdEncrypt_Client threeDSecure blockType[" + ms + "] Is Error");
		byte[] outData = null;
		try {
			outData = E2E_SDEncrypt((byte) 3, // Dt
																		                  // 客户端类型
					clientID, // 客户端识别ID
					inData, e2eKey.wkInfo);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (outData == null)
			throw new SecException("[2008] : In e2eSdEncrypt_Client Call E2E_SDEncrypt Error");
		return outData;
	}

	/**
	 * Stores a policy of 1 to 32 bytes for a node and client pair in GlobalVar.securityPolicy, as
	 * a String built with the platform default charset.
	 */
	public static void setSecurityPolicy(String userID, String secNodeID, byte[] policy) throws SecException {
		String key = null;
		if (secNodeID == null || userID == null || policy == null) {
			if (secNodeID == null)
				throw new SecException("[2004] : fun setSecurityPolicy secNodeID = NULL");
			if (userID == null)
				throw new SecException("[2004] : fun setSecurityPolicy clientID = NULL");
			if (policy == null)
				throw new SecException("[2004] : fun setSecurityPolicy secPolicy = NULL");
		}
		if (secNodeID.length() != 6)
			throw new SecException("[2008] : fun setSecurityPolicy secNodeID 长度不等于6");
		if (userID.length() <= 0 || userID.length() > 32)
			throw new SecException("[2008] : fun setSecurityPolicy clientID 长度错误" + userID.length());
		if (policy.length == 0 || policy.length > 32)
			throw new SecException("[2008] : fun setSecurityPolicy secPolicy 长度错误为：" + policy.length);
		try {
			// The key is the node ID, "&", and the client ID joined together. For example,
			// "100001" and "c01" give "100001&c01". getSecurityPolicy builds the same form, so the
			// two calls must use matching IDs.
			key = secNodeID + "&" + userID;
			GlobalVar.securityPolicy.put(key, new String(policy));
		} catch (Exception e) {
			throw new SecException(e);
		}
	}

	/**
	 * Reads back the policy stored by setSecurityPolicy for the same node and client. A missing
	 * entry throws instead of returning null.
	 */
	public static byte[] getSecurityPolicy(String userID, String secNodeID) throws SecException {
		String key = null;
		if (secNodeID == null || userID == null) {
			if (secNodeID == null)
				throw new SecException("[2004] : fun getSecurityPolicy secNodeID = NULL");
			if (userID == null)
				throw new SecException("[2004] : fun getSecurityPolicy clientID = NULL");
		}
		if (secNodeID.length() != 6)
			throw new SecException("[2008] : fun getSecurityPolicy secNodeID 长度不等于6");
		if (userID.length() <= 0 || userID.length() > 32)
			throw new SecException("[2008] : fun getSecurityPolicy clientID 长度错误" + userID.length());
		String getPolicy = null;
		try {
			key = secNodeID + "&" + userID;
			getPolicy = (String) GlobalVar.securityPolicy.get(key);
		} catch (Exception e) {
			throw new SecException(e);
		}
		if (getPolicy == null)
			throw new SecException("[2008] : fun getSecurityPolicy 获取策略为空      节点ID secNodeID=" + secNodeID + " 客户端ID destNodeID=" + userID);
		// The text is encoded back with the default charset. The returned bytes equal the stored
		// bytes only when they survive decoding and encoding in that charset.
		return getPolicy.getBytes();
	}

	/**
	 * Delegates straight to setMacKeyInfo_Client, so it has the same checks, the same store and
	 * the same error text.
	 */
	public static void setNodeKeyInfo_Client(String userID, String srcNodeID, String destNodeID, byte[] keyInfo) throws SecException {
		setMacKeyInfo_Client(userID, srcNodeID, destNodeID, keyInfo);
	}

	/**
	 * Encrypts and MACs a file for a pair of source and destination nodes. Unlike the other file
	 * methods, each argument is checked in turn and rejected at once, including an empty userID.
	 */
	public static void encAndMacNodeFile_Client(String userID, String srcNodeID, String destNodeID, String strInFileName, String strOutFileName) throws SecException {
		// 参数判断开始，非法错误直接返回;
		if (userID == null)
			throw new SecException("[2004] : func encAndMacNodeFile_Client() check userID is null err");
		if (userID.length() <= 0 || userID.length() > 32)
			throw new SecException("[2008] : func encAndMacNodeFile_Client() check userID.length=" + userID.length() + "userID=0 or userID>32");
		if (srcNodeID == null)
			throw new SecException("[2004] : func encAndMacNodeFile_Client() check secNodeID Is null err");
		if (srcNodeID.length() != 6)
			throw new SecException("[2008] : func encAndMacNodeFile_Client() check secNodeID.length=" + srcNodeID.length() + " != 6");
		if (destNodeID == null)
			throw new SecException("[2004] : func encAndMacNodeFile_Client() check destNodeID Is null err");
		if (destNodeID.length() != 6)
			throw new SecException("[2008] : func encAndMacNodeFile_Client() check destNodeID.length=" + destNodeID.length() + " != 6");
		if (strInFileName == null)
			throw new SecException("[2004] : func encAndMacNodeFile_Client() check plainFile Is null err");
		if (strOutFileName == null)
			throw new SecException("[2004] : func encAndMacNodeFile_Client() check cipherFile Is null err");
		// 参数判断结束;

		try {
			// The helper takes the two node IDs first and the user ID third, which differs from
			// this method's parameter order.
			LocalEncFile.SecApi_encAndMacNodeFile_Client(srcNodeID, destNodeID, userID, strInFileName, strOutFileName);
		} catch (Exception e) {
			throw new SecException(e);
		}
	}
}
