/*
 * Provides random data, symmetric and public-key encryption, signing, digests, MACs, certificate
 * and PKCS#12 parsing, and HSM pool administration, all through static state set by cryptoInit.
 * Mode 1 or 2 opens a session on a NisCrypto class for each call; mode 3 borrows a handle from the
 * HSM pool tied to a security node. Most device operations are a public method that repeats a
 * private worker ending in 0 up to RETRYNUM times. Each worker takes a handle from
 * myGetCipherInterfaceAndHandle, calls the CipherInterface and gives the handle back through
 * freeHandle in finally. On failure the worker probes the HSM and checks the message; a lost HSM
 * is released as unhealthy and reported as DisconnectHSMException, which the public method
 * retries.
 */
package cn.symetor.basecrypto;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.symetor.crypto.CipherInterface;
import com.symetor.crypto.CryptoException;
import com.symetor.crypto.DeviceHandle;
import com.symetor.crypto.HashCtx;
import com.symetor.crypto.MacCtx;
import com.symetor.crypto.RSAKeyPair;
import com.symetor.crypto.RSAPrivateKey;
import com.symetor.crypto.RSAPublicKey;
import com.symetor.crypto.SM2Cipher;
import com.symetor.crypto.SM2KeyPair;
import com.symetor.crypto.SM2PrivateKey;
import com.symetor.crypto.SM2PublicKey;
import com.symetor.crypto.SM2Sign;
import com.symetor.crypto.SM3Ctx;
import com.symetor.crypto.SymCtx;
import com.symetor.cryptosoftdean.NisCrypto;
import com.symetor.hsmpool.entity.HSMHandle;
import com.symetor.hsmpool.service.HSMPoolManagerService;
import com.symetor.hsmpool.service.HSMPoolOperationService;
import com.symetor.hsmpool.service.impl.HSMPoolManagerServiceImpl;
import com.symetor.hsmpool.service.impl.HSMPoolOperationServiceImpl;
import com.zenvora.aadtcert.certutil.DaKeyConverter;
import com.zenvora.jce.provider.JDKPKCS12KeyStore4Cert;

/**
 * <p>
 * 文件名称：BaseCrypto.java
 * </p>
 * <p>
 * 文件描述：安全基础服务
 * </p>
 */
public class BaseCrypto {
	/**
	 * Upper bound on attempts for each retrying public method and for handle acquisition. It
	 * starts at 5, and cryptoInit mode 3 replaces it with the pool's HSM count plus two, so a pool
	 * of 3 HSMs gives 5. The field is public and static, so a change made anywhere affects every
	 * instance and every later call.
	 */
	public static int RETRYNUM = 5;

	/**
	 * Provider mode chosen by cryptoInit: 1 and 2 select the two NisCrypto classes, 3 selects the
	 * HSM pool, and 0 means no mode has been set yet. It is static, so all instances share it,
	 * including the fresh ones created inside genWorkKey, checkGenWKAlgKMC, verifyMac and
	 * pubKeyVerify0.
	 */
	private static int g_HsmFlag = 0;

	/**
	 * When true, UpdateSymPressValue and UpdateRsaPressValue pass per-HSM usage to rtii.
	 * getRunTimeHsminfoStart sets it and getRunTimeHsminfoEnd clears it, and being static it turns
	 * collection on or off for all instances at once.
	 */
	@SuppressWarnings("unused")
	private static boolean RunTimeInfoFlag = false;

	/**
	 * Collector of runtime usage keyed by HSM id; it receives data only while RunTimeInfoFlag is
	 * true and is drained and cleared by getRunTimeHsminfoEnd.
	 */
	private static RunTimeInfoImpl rtii = new RunTimeInfoImpl();

	/**
	 * Set only at the very end of a successful cryptoInit and cleared by cryptoFinal;
	 * checkInterfaceInit requires it together with a nonzero g_HsmFlag before any device work.
	 */
	private static boolean g_initFlag = false;

	/**
	 * Pool id looked up from the node in cryptoInit mode 3. getBestHSM in
	 * myGetCipherInterfaceAndHandle0 and putBestHSM in freeHandle both use it, so all pool traffic
	 * goes to the pool of the node given to the cryptoInit that completed.
	 */
	private static String HsmPoolID = "";

	/**
	 * Guard at the start of nearly all device operations. Both conditions are needed because a
	 * failed mode-3 cryptoInit leaves g_HsmFlag at 3 while g_initFlag stays false, and the guard
	 * must still reject calls in that state.
	 */
	private void checkInterfaceInit() throws BaseCryptoException {
		if (!g_initFlag || g_HsmFlag == 0) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"BaseCrypto 接口没有被初始化，请先初始化该接口，再调用运算");
		}
	}

	/**
	 * Arguments are checked before any state changes, so a null authCode, or a mode-3 call without
	 * nodeId, leaves the current mode and flags exactly as they were. authCode is only tested for
	 * null here; nothing else reads it in this method.
	 */
	public void cryptoInit(String authCode, String nodeId, int modeFlag)
			throws BaseCryptoException {
		if (authCode == null) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"cryptoInit：参数 [authCode]认证码 为空");
		}
		// nodeId is needed only in mode 3, where it is the key for finding the node's HSM pool;
		// modes 1 and 2 accept a null nodeId.
		if ((modeFlag == 3) && (nodeId == null)) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"cryptoInit：参数 [nodeID] 安全节点号为空");
		}

		// Switching mode while initialised is refused. After cryptoFinal clears g_initFlag any
		// mode may be chosen again, because g_HsmFlag is compared only while g_initFlag is true.
		if ((g_initFlag) && (g_HsmFlag != modeFlag)) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"接口已经初始化 , 且第一次初始化的策略与第二次不同，这样的操作是不允许的 , 请确认后在调用");
		}
		// A second mode-3 init returns early, so the pool is started once and HsmPoolID and
		// RETRYNUM keep the values from the first call, even if a different nodeId is passed.
		// Modes 1 and 2 have no early return; they fall through and set the same flag again.
		if ((g_initFlag) && (g_HsmFlag == 3)) {
			return;
		}

		switch (modeFlag) {
		case 1:
			g_HsmFlag = 1;
			break;
		case 2:
			g_HsmFlag = 2;
			break;
		case 3:
			// g_HsmFlag is assigned before the pool is looked up and started, so if either step
			// throws the flag reads 3 while g_initFlag stays false, and checkInterfaceInit keeps
			// rejecting calls until a later cryptoInit succeeds.
			g_HsmFlag = 3;

			HSMPoolOperationService operationService = new HSMPoolOperationServiceImpl();
			SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation = new SecNodeAndHSMPoolRelation();
			// Throws BaseCryptoException when nodeId has no pool relation; the empty relation
			// object built on the previous line is simply replaced by this result.
			secNodeAndHSMPoolRelation = getSecNodeAndHSMPoolRelation(nodeId);

			HsmPoolID = secNodeAndHSMPoolRelation.getHsmPoolID();

			try {
				// A CryptoException from pool start-up is wrapped with both the pool id and the
				// node id, so the caller can see which pairing failed; g_initFlag stays false.
				operationService.initHSMPool(HsmPoolID);
			} catch (CryptoException e) {
				throw new BaseCryptoException(
						String.valueOf(1),
						"初始化 加密机池ID=[" + HsmPoolID + "]错误, 安全节点SecNode=["
								+ nodeId + "]; " + e.getMessage(), e);
			}
			// one retry per HSM in the pool, plus two
			List<HSMPoolAndHSMRelation> list = getHSMPoolAndHSMRelation(HsmPoolID);
			// getHSMPoolAndHSMRelation throws when the pool has no HSMs, so after a successful
			// mode-3 init RETRYNUM is at least 3; for example a pool of 4 HSMs gives 6 attempts.
			RETRYNUM = list.size() + 2;
			break;
		default:
			// Reaching this branch implies g_initFlag is false, because an initialised interface
			// with any other mode was already refused above; so an invalid mode never disturbs a
			// working setup.
			throw new BaseCryptoException(
					String.valueOf(1),
					"初始化BaseCryto接口时参数 [modeFlag]密码运算提供者 不合法, modeFlag = "
							+ modeFlag);
		}
		// Set only after the chosen mode is fully prepared, so g_initFlag never becomes true for a
		// mode whose pool failed to start.
		g_initFlag = true;
	}

	/**
	 * Ends what cryptoInit started: in mode 3 it stops the pool of the given node, in modes 1 and
	 * 2 it only clears g_initFlag. g_HsmFlag is left unchanged, which is harmless because
	 * checkInterfaceInit also needs g_initFlag.
	 */
	public void cryptoFinal(String nodeId) throws BaseCryptoException {
		// The node check runs before the init check, so in mode 3 a null nodeId is reported even
		// when the interface has already been finalised.
		if (g_HsmFlag == 3 && nodeId == null) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"cryptoFinal：参数[nodeID]安全节点号为空");
		}

		if (!(g_initFlag)) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"接口没有初始化，不允许单独调用Final操作");
		}

		switch (g_HsmFlag) {
		// Modes 1 and 2 hold nothing long-lived here: their sessions are opened per call by
		// myGetCipherInterfaceAndHandle0 and closed by freeHandle, so there is nothing to stop.
		case 1:
		case 2:
			break;
		case 3:
			HSMPoolOperationService operationService = new HSMPoolOperationServiceImpl();
			SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation = new SecNodeAndHSMPoolRelation();
			// The pool id is looked up again from nodeId instead of being taken from HsmPoolID, so
			// the pool that is stopped is the one mapped to the node passed in.
			secNodeAndHSMPoolRelation = getSecNodeAndHSMPoolRelation(nodeId);

			try {
				// If finalHSMPool throws, the exception leaves before g_initFlag is cleared, so
				// the interface still counts as initialised and cryptoFinal can be called again.
				operationService.finalHSMPool(secNodeAndHSMPoolRelation
						.getHsmPoolID());
			} catch (CryptoException e) {
				throw new BaseCryptoException(
						String.valueOf(1),
						"结束加密机池=[" + secNodeAndHSMPoolRelation.getHsmPoolID()
								+ "]出错, 安全节点=[" + nodeId + "]; " + e.getMessage(), e);
			}
			break;
		default:
			// Not reached while g_initFlag is true, since cryptoInit only sets that flag after
			// choosing mode 1, 2 or 3.
			return;
		}
		// Cleared only after the pool, when there is one, stopped without error.
		g_initFlag = false;
	}

	/**
	 * Encodes with this package's Base64 class in modes 1 and 3 and with the JNI library's Base64
	 * in mode 2, reporting a null result with the input length. Because checkInterfaceInit lets
	 * through only modes 1 to 3, one of the two branches always runs.
	 */
	public byte[] base64Encode(byte[] binData) throws BaseCryptoException {
		if (binData == null) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"base64编码时：参数[binData]待编码数据为空");
		}

		// The null check comes before the init check, so a null argument is reported even on an
		// uninitialised interface.
		checkInterfaceInit();
		byte[] base64Data = null;
		if ((g_HsmFlag == 3) || (g_HsmFlag == 1)) {
			base64Data = Base64.encode(binData);

			if (base64Data == null) {
				throw new BaseCryptoException(
						String.valueOf(1),
						"调用加密机或软件库Base64编码返回的数据为空, 待编码的数据长度为=["
								+ binData.length + "]");
			}
		} else if (g_HsmFlag == 2) {
			try {
				// Only this library call declares CryptoException, which is why only the mode-2
				// branch has a catch; the null-result BaseCryptoException thrown inside it is not
				// a CryptoException and leaves unwrapped.
				base64Data = com.symetor.jnisoftcrypto.Base64.encodeBase64(binData);
				if (base64Data == null) {
					throw new BaseCryptoException(
							String.valueOf(1),
							"调用JNI库Base64编码返回的数据为空, 待编码的数据长度为=["
									+ binData.length + "]");
				}
			} catch (CryptoException e) {
				throw new BaseCryptoException(
						String.valueOf(1),
						"Base64编码错误：运算模式为=[" + g_HsmFlag + "]" + e.getMessage()
								+ "待编码的数据长度为=[" + binData.length + "]", e);
			}
		}
		return base64Data;
	}

	/**
	 * Mirror of base64Encode: same mode split, same null-argument and null-result checks, with the
	 * input length included in every error message.
	 */
	public byte[] base64Decode(byte[] base64Data) throws BaseCryptoException {
		if (base64Data == null) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"base64解码时：参数[base64Data]待解码数据为空");
		}
		checkInterfaceInit();
		byte[] binData = null;
		if ((g_HsmFlag == 3) || (g_HsmFlag == 1)) {
			binData = Base64.decode(base64Data);

			if (binData == null) {
				throw new BaseCryptoException(
						String.valueOf(1),
						"调用加密机或软件库Base64解码返回的数据为空，待解码的数据长度为=["
								+ base64Data.length + "]");
			}
		} else if (g_HsmFlag == 2) {
			try {
				binData = com.symetor.jnisoftcrypto.Base64.decodeBase64(base64Data);

				if (binData == null) {
					throw new BaseCryptoException(
							String.valueOf(1),
							"调用JNI库Base64解码返回的数据为空，待解码的数据长度为=["
									+ base64Data.length + "]");
				}
			} catch (CryptoException e) {
				throw new BaseCryptoException(
						String.valueOf(1),
						"Base64解码错误：运算模式为=[" + g_HsmFlag + "]" + e.getMessage()
								+ "待解码的数据长度为=[" + base64Data.length + "]", e);
			}
		}

		return binData;
	}

	/**
	 * Encrypts the key part of a key blob under the alg and key index given in SymWorKey, and
	 * returns the ciphertext followed by the blob's last 24 bytes, the layout that SymKeyDecrypt
	 * and CsymEncrypt0 read back.
	 */
	public byte[] SymKeyEncrypt(SymmetricKey SymWorKey)
			throws BaseCryptoException {
		if (SymWorKey.getkey() == null) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"加密对称密钥时： 输入参数：对称密钥内容为空");
		}
		// alg and keyNum must both be positive; keyNum 0 would be accepted by symEncrypt0 but is
		// refused at this level.
		if (SymWorKey.getalg() <= 0) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"加密对称密钥时：输入参数 ： 对称算法alg=[" + SymWorKey.getalg()
							+ "]小于或等于0");
		}
		if (SymWorKey.getkeyNum() <= 0) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"加密对称密钥时：输入参数：密钥索引号keyIndex=["
							+ SymWorKey.getkeyNum() + "]小于等于0");
		}
		checkInterfaceInit();

		// Convert.getKey extracts the part of the blob that this alg uses as key material; that
		// part becomes the data handed to symEncrypt below.
		byte[] Cipherkey = Convert.getKey(SymWorKey.getalg(),
				SymWorKey.getkey());
		byte[] TempCipherkey = null;
		// tempKey carries the caller's alg and keyNum together with a fixed 32-byte value in its
		// key slot, so symEncrypt0's 32-byte length check passes; the caller's own key bytes
		// travel only as the data being encrypted.
		SymmetricKey tempKey = new SymmetricKey();
		tempKey.setalg(SymWorKey.getalg());
		tempKey.setkyeNum(SymWorKey.getkeyNum());
		String STR = "12345678123456781234567812345678";
		tempKey.setkey(STR.getBytes());

		// Goes through the public symEncrypt, so the encryption retries on a lost HSM and
		// Cipherkey is padded for the alg before it reaches the device.
		TempCipherkey = symEncrypt(tempKey, Cipherkey);

		if (TempCipherkey == null) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"加密对称密钥时：返回的密文密钥为空，算法alg=[" + SymWorKey.getalg()
							+ "]，密钥索引号keyIndex=[" + SymWorKey.getkeyNum()
							+ "]");
		}
		// result: encrypted key followed by the last 24 bytes of the input key
		Cipherkey = new byte[TempCipherkey.length + 24];
		System.arraycopy(TempCipherkey, 0, Cipherkey, 0, TempCipherkey.length);
		// A key shorter than 24 bytes makes this source offset negative and arraycopy throws.
		// Example: a 16-byte ciphertext and a 32-byte key give 40 bytes, with key bytes 8..31
		// copied to offsets 16..39.
		System.arraycopy(SymWorKey.getkey(), SymWorKey.getkey().length - 24,
				Cipherkey, TempCipherkey.length, 24);
		return Cipherkey;
	}

	/**
	 * Inverse of SymKeyEncrypt: drops the trailing 24 bytes, decrypts the rest with the same alg
	 * and keyNum, and rebuilds a 32-byte key by appending as many bytes from the end of the input
	 * as the plain key lacks.
	 */
	public byte[] SymKeyDecrypt(SymmetricKey SymWorKey)
			throws BaseCryptoException {
		if (SymWorKey.getkey() == null) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"解密对称密钥时： 输入参数：对称密钥内容为空");
		}
		if (SymWorKey.getalg() <= 0) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"解密对称密钥时：输入参数 ：对称算法alg=[" + SymWorKey.getalg()
							+ "]小于或等于0");
		}
		if (SymWorKey.getkeyNum() <= 0) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"解密对称密钥时：输入参数：密钥索引号 keyIndex=["
							+ SymWorKey.getkeyNum() + "]小于等于0");
		}

		// The input must hold at least 24 bytes, its head being ciphertext and its tail the copy
		// SymKeyEncrypt appended; a shorter array fails with a negative size when Cipherkey is
		// allocated, before any device call.
		checkInterfaceInit();

		// the trailing 24 bytes are the appended part of the plain key
		byte[] Cipherkey = new byte[SymWorKey.getkey().length - 24];
		System.arraycopy(SymWorKey.getkey(), 0, Cipherkey, 0, SymWorKey
				.getkey().length - 24);

		SymmetricKey tempKey = new SymmetricKey();
		tempKey.setalg(SymWorKey.getalg());
		tempKey.setkyeNum(SymWorKey.getkeyNum());
		String STR = "12345678123456781234567812345678";
		tempKey.setkey(STR.getBytes());

		byte[] PlainKey = null;
		// symDecrypt removes the padding, so PlainKey comes back at the key part's original
		// length, which the switch below checks against 8, 16, 24 and 32.
		PlainKey = symDecrypt(tempKey, Cipherkey);

		if (PlainKey == null) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"解密对称密钥时：返回的明文密钥为空，密钥索引号keyIndex=["
							+ SymWorKey.getkeyNum() + "]，算法alg=["
							+ SymWorKey.getalg() + "]");
		}

		// pad the plain key to 32 bytes with the tail of the input key
		byte[] TempPlainKey = new byte[32];
		// The result is always 32 bytes: the plain key first, then 32 minus its length bytes from
		// the end of the input. A 16-byte key takes the input's last 16 bytes, an 8-byte key its
		// last 24, a 24-byte key its last 8, and a 32-byte key nothing.
		switch (PlainKey.length) {
		case 8:
			System.arraycopy(PlainKey, 0, TempPlainKey, 0, PlainKey.length);
			System.arraycopy(SymWorKey.getkey(), SymWorKey.getkey().length - 24,
					TempPlainKey, PlainKey.length, 24);
			break;
		case 16:
			System.arraycopy(PlainKey, 0, TempPlainKey, 0, PlainKey.length);
			System.arraycopy(SymWorKey.getkey(), SymWorKey.getkey().length - 16,
					TempPlainKey, PlainKey.length, 16);
			break;
		case 24:
			System.arraycopy(PlainKey, 0, TempPlainKey, 0, PlainKey.length);
			System.arraycopy(SymWorKey.getkey(), SymWorKey.getkey().length - 8,
					TempPlainKey, PlainKey.length, 8);
			break;
		case 32:
			System.arraycopy(PlainKey, 0, TempPlainKey, 0, PlainKey.length);
			break;
		// Any other decrypted length is not a supported key size and is rejected with the
		// algorithm in the message, so no partly filled 32-byte key is ever returned.
		default:
			throw new BaseCryptoException(
					String.valueOf(1),
					"解密对称密钥时：解密出的明文密钥长度plainKey.length=["
							+ PlainKey.length + "]不合法(合法值应该是8/16/24/32)，算法alg=["
							+ SymWorKey.getalg() + "]");
		}
		return TempPlainKey;
	}

	/**
	 * Builds randLen random bytes from 256-byte device requests plus one request for the
	 * remainder. Example: randLen 600 asks for 256 bytes at offset 0, 256 at offset 256, then 88
	 * at offset 512. Each request must return the length asked for, otherwise arraycopy throws.
	 */
	private static byte[] myGenBigRandData(int randLen,
			CipherInterfaceAndHandle fcipher) throws BaseCryptoException {
		byte[] bigRand = new byte[randLen];
		int tempNum256 = randLen / 256;
		try {
			for (int i = 0; i < tempNum256; i++) {
				byte[] temp = fcipher.getCipherInterface()
						.generateTrueRandData(fcipher.getDeviceHandle(), 256);
				if (temp == null) {
					throw new BaseCryptoException(
							String.valueOf(1),
							"生成大随机数(大于256)时：返回的随机数为空，要生成的随机数长度randLen=[256]，i=["
									+ i + "]");
				}
				System.arraycopy(temp, 0, bigRand, 256 * i, 256);
			}
			// For an exact multiple of 256 the remainder request is skipped; randLen 512 makes
			// exactly two device calls.
			if (randLen % 256 != 0) {
				byte[] temp = fcipher.getCipherInterface()
						.generateTrueRandData(fcipher.getDeviceHandle(),
								randLen % 256);
				if (temp == null) {
					throw new BaseCryptoException(
							String.valueOf(1),
							"生成大随机数(大于256)时：要生成的随机数长度randLen=["
									+ randLen % 256 + "]");
				}
				System.arraycopy(temp, 0, bigRand, 256 * tempNum256, randLen
						% 256);
			}
		} catch (CryptoException e) {
			throw new BaseCryptoException(
					String.valueOf(1), e.getMessage()
							+ "要生成的随机数长度randLen=[" + randLen + "]", e);
		}
		return bigRand;
	}

	/**
	 * Repeats genRand0 while it reports a lost HSM. Any other BaseCryptoException is passed on
	 * unchanged, whereas most other retry wrappers here wrap it once more.
	 */
	public byte[] genRand(int randLen) throws BaseCryptoException {
		checkInterfaceInit();
		byte[] rand = null;

		int i = 0;
		for (i = 0; i < RETRYNUM; i++) {
			try {
				rand = genRand0(randLen);
			} catch (DisconnectHSMException e) {
				continue;
			} catch (BaseCryptoException e) {
				throw e;
			}

			// Reached only after genRand0 returned normally, so on success i stays below RETRYNUM
			// and the check below does not fire.
			break;
		}
		// i equals RETRYNUM only when every attempt ended in DisconnectHSMException, meaning no
		// usable HSM was found.
		if (i == RETRYNUM) {
			throw new BaseCryptoException(
					String.valueOf(1), "重试[" + i
							+ "]次，没有可用加密机");
		}
		return rand;
	}

	/**
	 * One attempt on one handle: lengths up to 256 come from a single device call, larger ones
	 * from myGenBigRandData on the same handle, and the handle goes back as healthy in finally
	 * unless the catch already released it as unhealthy.
	 */
	private byte[] genRand0(int randLen) throws BaseCryptoException,
			DisconnectHSMException {
		// A zero or negative length is rejected before a handle is taken, so there is nothing to
		// release on this path.
		if (randLen <= 0) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"生成随机数时：参数[randLen]随机数长度小于等于0 随机数长度：" + randLen);
		}
		// Taken outside the try: a failure here comes out of myGetCipherInterfaceAndHandle's own
		// retries as BaseCryptoException and never reaches the probe or the finally below.
		CipherInterfaceAndHandle fcipher = myGetCipherInterfaceAndHandle();
		byte[] rand = null;
		try {
			if (randLen <= 256) {
				rand = fcipher.getCipherInterface().generateTrueRandData(
						fcipher.getDeviceHandle(), randLen);
			} else {
				rand = myGenBigRandData(randLen, fcipher);
			}

			if (rand == null) {
				throw new BaseCryptoException(
						String
								.valueOf(1),
						"生成随机数时：返回的随机数为空随机数长度："
								+ randLen);
			}

		} catch (Exception e) {
			// Every failure, including the null-result BaseCryptoException thrown just above,
			// first probes the HSM. In modes 1 and 2 the probe does nothing, so the message check
			// alone decides whether the attempt is repeated.
			try {
				checkHsmAvailability(fcipher);
			} catch (DisconnectHSMException e1) {
				// Released as unhealthy and nulled so the finally block does not return the same
				// handle a second time as healthy.
				freeHandle(fcipher, false);
				fcipher = null;

				throw e1;
			}

			// A message naming a send, receive or pool failure also counts as a lost HSM, even
			// when the probe just reached the HSM; the handle is then released as unhealthy and
			// genRand tries again.
			if (BaseCrypto.compareExceptionMessage(e.getMessage())) {
				freeHandle(fcipher, false);
				fcipher = null;

				throw new DisconnectHSMException("");
			}

			// Any other failure ends the call without a retry, keeping the original exception as
			// the cause and adding the requested length.
			throw new BaseCryptoException(
					String.valueOf(1), e.getMessage()
							+ "要生成随机数的长度randLen=[" + randLen + "]", e);
		} finally {
			if (fcipher != null)
				freeHandle(fcipher, true);
		}

		return rand;
	}

	/**
	 * Imports a symmetric key at keyIndex only in mode 3; in modes 1 and 2 the call returns
	 * without doing anything. There is no retry and no HSM probe, so a failed import still sends
	 * the handle back to the pool as healthy.
	 */
	public void putSymKey(int keyIndex, byte[] key, int algID)
			throws BaseCryptoException {
		checkInterfaceInit();

		if (g_HsmFlag == 3) {
			CipherInterfaceAndHandle fcipher = myGetCipherInterfaceAndHandle();
			try {
				fcipher.getCipherInterface().importSymmetricKey(
						fcipher.getDeviceHandle(), keyIndex, key, algID);
			} catch (CryptoException e) {
				throw new BaseCryptoException(
						String.valueOf(1),
						"putSymKey:" + e.getMessage() + "密钥索引号keyIndex=["
								+ keyIndex + "],要导入的密钥的长度=[" + key.length
								+ "],密钥类型keyType=[" + algID + "]", e);
			} finally {

				if (fcipher != null)
					freeHandle(fcipher, true);
			}
		}
	}

	/**
	 * Retry wrapper for exportPubKey0. Other BaseCryptoExceptions are wrapped again with the key
	 * index appended, so the index can appear twice in the final message.
	 */
	public byte[] exportPubKey(int keyIndex) throws BaseCryptoException {
		checkInterfaceInit();
		byte[] ret = null;

		int i = 0;
		for (i = 0; i < RETRYNUM; i++) {
			try {
				ret = exportPubKey0(keyIndex);
			} catch (DisconnectHSMException e) {
				continue;
			} catch (BaseCryptoException e) {
				throw new BaseCryptoException(
						String.valueOf(1),
						"exportPubKey:" + e.getMessage() + "密钥索引号keyIndex=["
								+ keyIndex + "]", e);
			}

			break;
		}
		if (i == RETRYNUM) {
			throw new BaseCryptoException(
					String.valueOf(1), "重试[" + i
							+ "]次，没有可用加密机");
		}
		return ret;
	}


    /**
     * Reads the public key at keyNum from the HSM, trying RSA first and SM2 when the RSA export
     * throws CryptoException; only mode 3 is supported. The bytes come from
     * Convert.RSAPublicKey2Byte or Convert.makeSM2PublicKey2byte depending on which export
     * succeeded.
     */
    private byte[] exportPubKey0(int keyNum) throws BaseCryptoException, DisconnectHSMException {
        byte[] pubbuf;
        checkInterfaceInit();
        if (keyNum <= 0) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "exportPubKey0：参数密钥索引号keyNum=[" + keyNum + "]小于等于0");
        }
        // Checked before a handle is taken, so modes 1 and 2 never open a session for this call.
        if (g_HsmFlag != 3) {
            String errorCode2 = String.valueOf(1);
            throw new BaseCryptoException(errorCode2, "从加密机中导出公钥时：初始化类型[" + g_HsmFlag + "]不是加密机");
        }
        CipherInterfaceAndHandle consHand = myGetCipherInterfaceAndHandle();
        try {
            try {
                RSAPublicKey rsaPublicKey = consHand.getCipherInterface().exportRSAPublicKey(consHand.getDeviceHandle(), keyNum);
                // A null RSA key raises BaseCryptoException, not CryptoException, so it bypasses
                // the SM2 attempt and leaves through the finally with the handle returned as
                // healthy.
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
                        // Only the SM2 failure is examined here; the RSA exception is discarded,
                        // so both the lost-HSM decision and the error text come from the second
                        // attempt.
                        checkHsmAvailability(consHand);
                    } catch (DisconnectHSMException e) {
                        freeHandle(consHand, false);
                        // handle already released
                        consHand = null;
                        throw e;
                    }
                    if (!compareExceptionMessage(ce2.getMessage())) {
                        String errorCode5 = String.valueOf(1);
                        throw new BaseCryptoException(errorCode5, "exportPubKey0:" + ce2.getMessage() + "密钥索引号keyIndex=[" + keyNum + "]", ce2);
                    }
                    freeHandle(consHand, false);
                    // handle already released
                    consHand = null;
                    throw new DisconnectHSMException("");
                }
            }
        } finally {
            if (consHand != null) {
                freeHandle(consHand, true);
            }
        }
        return pubbuf;
    }

    /**
     * A 64-byte public key selects SM2; every other length, including empty, is parsed as RSA. The
     * key bytes are parsed before the handle is taken, so a parse failure in Convert holds no
     * handle.
     */
    public void importPubKey(int keyNum, byte[] pubKey, byte[] priKey) throws BaseCryptoException {
        // Unlike the operations with a retry wrapper, import has no lost-HSM handling: a
        // CryptoException from the device is wrapped with the key index, and the handle still goes
        // back as healthy through finally.
        checkInterfaceInit();
        if (pubKey.length != 64) {
            RSAPublicKey makePublicKey = Convert.makePublicKey(pubKey);
            RSAPrivateKey makePrivateKey = Convert.makePrivateKey(priKey);
            CipherInterfaceAndHandle consHand = myGetCipherInterfaceAndHandle();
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
            CipherInterfaceAndHandle consHand = myGetCipherInterfaceAndHandle();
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
     * Same retry rule as the other wrappers, written as a while loop: count rises only on
     * DisconnectHSMException, and reaching RETRYNUM means no HSM answered.
     */
    public RSAKeyPair generateRSAKeyPair(int keyBitLength) throws BaseCryptoException {
        checkInterfaceInit();
        int count = 0;
        RSAKeyPair rSAKeyPair = null;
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
        if (count == RETRYNUM) {
            String errorCode2 = String.valueOf(1);
            throw new BaseCryptoException(errorCode2, "重试[" + count + "]次，没有可用加密机");
        }
        return rSAKeyPair;
    }

    /**
     * keyBitLength is checked only to be positive; which sizes are accepted is decided by
     * generateRSAKey on the device. A CryptoException goes through the probe and message test
     * before being classed as lost HSM or plain error.
     */
    private RSAKeyPair generateRSAKeyPair0(int keyBitLength) throws BaseCryptoException, DisconnectHSMException {
        RSAKeyPair makeRSAKeyPair;
        checkInterfaceInit();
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

    /**
     * Pure conversion of a pair already in hand: there is no checkInterfaceInit call and no device
     * handle, only a null check on the public half before Convert turns it into bytes.
     */
    public byte[] getRSAPubKey(RSAKeyPair rsaKeyPair) throws BaseCryptoException {
        RSAPublicKey pubkey = rsaKeyPair.getRSAPubKey();
        if (pubkey == null) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "getRSAPubKey：从RSA密钥对中获取RSA公钥为空");
        }
        return Convert.RSAPublicKey2Byte(pubkey);
    }

    /**
     * Same as getRSAPubKey for the private half; the byte form comes from
     * Convert.RSAPrivateKey2Byte.
     */
    public byte[] getRSAPriKey(RSAKeyPair rsaKeyPair) throws BaseCryptoException {
        RSAPrivateKey prikey = rsaKeyPair.getRsaPrivateKey();
        if (prikey == null) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "getRSAPriKey：从RSA密钥对中获取RSA私钥为空");
        }
        return Convert.RSAPrivateKey2Byte(prikey);
    }

    /**
     * Same retry rule as generateRSAKeyPair; the wrapped message names this method so the caller
     * can tell which generator failed.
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

    /**
     * There is no input to validate. A null pair from the device is raised inside the try but is
     * not a CryptoException, so it skips the probe and leaves with the handle returned as healthy.
     */
    private SM2KeyPair generateSM2KeyPair0() throws BaseCryptoException, DisconnectHSMException {
        SM2KeyPair makeSM2KeyPair;
        checkInterfaceInit();
        CipherInterfaceAndHandle consHand = myGetCipherInterfaceAndHandle();
        try {
            try {
                makeSM2KeyPair = consHand.getCipherInterface().generateSM2Key(consHand.getDeviceHandle());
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

    /**
     * Conversion only, with no init check or device call; a pair without a public key is rejected.
     */
    public byte[] getSM2PubKey(SM2KeyPair sm2KeyPair) throws BaseCryptoException {
        SM2PublicKey pubkey = sm2KeyPair.getSM2PublicKey();
        if (pubkey == null) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "getSM2PubKey：从SM2密钥对中获取公钥为空");
        }
        return Convert.makeSM2PublicKey2byte(pubkey);
    }

    /**
     * Conversion only, with no init check or device call; a pair without a private key is
     * rejected.
     */
    public byte[] getSM2PriKey(SM2KeyPair sm2KeyPair) throws BaseCryptoException {
        SM2PrivateKey prikey = sm2KeyPair.getSM2PrivateKey();
        if (prikey == null) {
            String errorCode = String.valueOf(1);
            throw new BaseCryptoException(errorCode, "getSM2PriKey：从SM2密钥对中获取私钥为空");
        }
        return Convert.makeSM2PrivateKey2byte(prikey);
    }

    /**
     * Derives 128 bytes of work key from a 128-byte seed and two one-byte versions by hashing four
     * 64-byte buffers with digest algorithm 327683, each of which must yield 32 bytes. All
     * argument checks run before checkInterfaceInit, so they are reported even on an uninitialised
     * interface.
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
            byte[] byMain_Key = new byte[64];
            byte[] WKdata = new byte[128];
            // A fresh instance sees the same static mode, flags and pool id as this one, and its
            // digest goes through the retrying public digest, so each of the four hashes has its
            // own retry loop.
            BaseCrypto baseCrypto = new BaseCrypto();
            // each 32-byte seed block, xored with both versions, is hashed into one 32-byte work key block
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 32; j++) {
                    // The versions are 0 to 255, so the XOR changes only the low byte. Example: a
                    // seed byte 0x5A with sdVersion 1 gives 0x5B in the first half and, with
                    // keyVersion 2, 0x58 in the second half.
                    byMain_Key[j] = (byte) (seedBuf[(i * 32) + j] ^ sdVersion);
                    byMain_Key[j + 32] = (byte) (seedBuf[(i * 32) + j] ^ keyVersion);
                }
                byte[] bySessionKey = baseCrypto.digest(327683, byMain_Key);
                // A hash of any other length would leave a gap in WKdata or run past its end, so
                // it is rejected instead of being copied.
                if (bySessionKey == null || bySessionKey.length != 32) {
                    String errorCode5 = String.valueOf(1);
                    throw new BaseCryptoException(errorCode5, "离散工作密钥时：对数据进行HASH值长度不是32或HASH出来的值为空");
                } else {
                    // Block i fills WKdata bytes 32*i to 32*i+31, so the four derived blocks keep
                    // the order of the seed blocks they came from.
                    System.arraycopy(bySessionKey, 0, WKdata, i * 32, bySessionKey.length);
                }
            }
            return WKdata;
        }
    }

    /**
     * Computes a check value for a 128-byte work key: it builds a 142-byte buffer of both node
     * ids, the two versions and the work key, encrypts it with work-key bytes 32..63 under encAlg,
     * and returns the MAC of that ciphertext under bytes 64..95 with macAlg.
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
            // 142 is 12 + 2 + 128, so the buffer is filled exactly when the two node ids together
            // take 12 bytes: two 6-byte ids put the versions at 12 and 13 and the work key at
            // 14..141. Longer ids make the work-key copy run past the end and arraycopy throws.
            byte[] NodeIDAndWK = new byte[142];
            // the two node ids are ordered by Convert.amax2b before the versions and the work key
            if (Convert.amax2b(pLocalNodeId, pRemoteNodeID)) {
                System.arraycopy(pRemoteNodeID, 0, NodeIDAndWK, 0, pRemoteNodeID.length);
                System.arraycopy(pLocalNodeId, 0, NodeIDAndWK, pRemoteNodeID.length, pLocalNodeId.length);
                NodeIDAndWK[pRemoteNodeID.length + pLocalNodeId.length] = (byte) seedVersion;
                NodeIDAndWK[pRemoteNodeID.length + pLocalNodeId.length + 1] = (byte) wkVersion;
                System.arraycopy(WorkKey, 0, NodeIDAndWK, pRemoteNodeID.length + pLocalNodeId.length + 2, WorkKey.length);
            } else {
                // Both orders write the versions and the work key at the same offsets, because
                // only the sum of the id lengths matters for those positions.
                System.arraycopy(pLocalNodeId, 0, NodeIDAndWK, 0, pLocalNodeId.length);
                System.arraycopy(pRemoteNodeID, 0, NodeIDAndWK, pLocalNodeId.length, pRemoteNodeID.length);
                NodeIDAndWK[pRemoteNodeID.length + pLocalNodeId.length] = (byte) seedVersion;
                NodeIDAndWK[pRemoteNodeID.length + pLocalNodeId.length + 1] = (byte) wkVersion;
                System.arraycopy(WorkKey, 0, NodeIDAndWK, pRemoteNodeID.length + pLocalNodeId.length + 2, WorkKey.length);
            }
            // symEncrypt0 demands a 32-byte key, so exactly one 32-byte slice of the work key
            // becomes the encryption key; the 142-byte buffer is padded inside symEncrypt before
            // it is encrypted.
            SymmetricKey symmetricKey = new SymmetricKey();
            byte[] symKeyData0 = new byte[32];
            System.arraycopy(WorkKey, 32, symKeyData0, 0, symKeyData0.length);
            symmetricKey.setkey(symKeyData0);
            symmetricKey.setalg(encAlg);
            symmetricKey.setkyeNum(0);
            BaseCrypto baseCrypto = new BaseCrypto();
            // Runs through the public symEncrypt and mac of a fresh instance, so the encryption
            // and the MAC each have their own retry loop and their own handle.
            byte[] CipherTextData = baseCrypto.symEncrypt(symmetricKey, NodeIDAndWK);
            if (CipherTextData == null) {
                String errorCode7 = String.valueOf(1);
                throw new BaseCryptoException(errorCode7, "离散工作密钥时：对数据进行对称加密，返回的数据为空！");
            }
            SymmetricKey macSymmetricKey = new SymmetricKey();
            byte[] symMacKeyData = new byte[32];
            // The MAC key is the next 32-byte slice, bytes 64..95, so the encryption and MAC keys
            // never overlap; bytes 0..31 and 96..127 are only part of the encrypted buffer.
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


	/**
	 * 对种子数据计算摘要，结果作为验证工作密钥（长度必须为32）
	 */
	public byte[] genVerifyKey(byte[] inData1) throws BaseCryptoException {
		
		if (inData1 == null) {
			String error_id = String.valueOf(1);
			String error_msg = "离散验证工作密钥时：参数[seedBuf]为空！";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;
		}
		
		 // Unlike genWorkKey, the input length is not checked: any non-null seed is hashed whole
		 // with algorithm 327683 through the retrying digest.
		 checkInterfaceInit();
		byte[] results = digest(327683, inData1);
		if (results == null) {
			String error_id = String.valueOf(1);
			String error_msg = "离散验证工作密钥时：对数据进行HASH值为空";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;
		}

		// The 32-byte rule from the javadoc is enforced on the hash output, not on the input.
		if (results.length != 32) {
			String error_id = String.valueOf(1);
			String error_msg = "离散验证工作密钥时：对数据进行HASH值长度不是32 HASH值长度:" + results.length;
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;
		}
		
		return results;
	}

	/**
	 * Repeats myGetCipherInterfaceAndHandle0 while it reports a lost HSM, which in mode 3 includes
	 * pool-empty and pool-timeout messages. When all attempts fail it throws BaseCryptoException,
	 * not DisconnectHSMException, so a caller's own retry loop stops instead of trying again.
	 */
	private CipherInterfaceAndHandle myGetCipherInterfaceAndHandle() throws BaseCryptoException {
		CipherInterfaceAndHandle interface_handle = null;
		
		checkInterfaceInit();
		int i;
		for(i=0;i<RETRYNUM;i++) {
			try {
				 interface_handle = myGetCipherInterfaceAndHandle0();
				//正常运行到此表示 拿到加密机句柄
				 break;
			}
			catch (DisconnectHSMException ex) {
				//发现链路断了重新次数增加1
				continue;
			}
			catch(BaseCryptoException ex){
				//发现其它异常不再重试
				String error_id = String.valueOf(1);
				String error_msg = "myGetCipherInterfaceAndHandle:" + ex.getMessage();
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, ex);
				throw passToCaller;
			}
		}
		// i reaches RETRYNUM only when every attempt reported a lost HSM; any other error already
		// left through the catch above.
		if (RETRYNUM == i) {
			//重试完后 还没有找到可用加密机
			String error_id = String.valueOf(1);
			String error_msg = "重试["+i+"]次，没有可用加密机";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;
		}

		return interface_handle;
	}
	
	/**
	 * 功能说明:
	 *     获取加密机接口以及加密机句柄，封装后返回给调用方使用
	 *     其中NIS加密机时，句柄传入空指针
	 */
	private CipherInterfaceAndHandle myGetCipherInterfaceAndHandle0() throws BaseCryptoException, DisconnectHSMException {
		checkInterfaceInit();
 
		CipherInterface newInterface = null;
		DeviceHandle tagDeviceHandle = null;
		CipherInterfaceAndHandle cipherHandle = new CipherInterfaceAndHandle();
		// Modes 1 and 2 create a new library object and open a new session on each call, which
		// freeHandle must close. Mode 3 borrows a pooled handle and keeps the HSMHandle in the
		// wrapper so freeHandle can return it to the pool and checkHsmAvailability can find its
		// address.
		switch (g_HsmFlag) {
		case 1:
			newInterface = new NisCrypto();
			try {
				// 加密机为NIS系列加密机时，句柄指针设置为null
				tagDeviceHandle = newInterface.openSession(null, 0, 0);
			} catch (CryptoException e) {
				String error_id = String.valueOf(1);
				String error_msg = e.getMessage();
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, e);
				throw passToCaller;
			}
			break;

		case 2:
			newInterface = new com.symetor.cryptojni.NisCrypto();
			try {
				// 加密机为NIS系列加密机时，句柄指针设置为null
				tagDeviceHandle = newInterface.openSession(null, 0, 0);
			} catch (CryptoException e) {
				String error_id = String.valueOf(1);
				String error_msg = e.getMessage();
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, e);
				throw passToCaller;
			}
			break;
			
		case 3:
			HSMPoolOperationService service = new HSMPoolOperationServiceImpl();
			try {
				// getBestHSM picks a handle from the pool named by HsmPoolID; any failure,
				// including the null check below, is sorted by message in the catch.
				HSMHandle handle = service.getBestHSM(HsmPoolID);
				if (handle == null) {
					String error_id = String.valueOf(1);
					String error_msg = "获取加密机句柄信息为空"+"hsmhandle == null";
					BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
					throw passToCaller;
				}
				newInterface = handle.getCipherInterface();
				tagDeviceHandle = handle.getHandle();
				cipherHandle.setHSMHandle(handle);

			}
			catch (Exception ex){
				// The catch also receives the null-handle BaseCryptoException thrown above; its
				// message matches none of the lost-HSM markers, so it is wrapped and not retried.
				if (compareExceptionMessage(ex.getMessage()))
					throw new DisconnectHSMException("");

				String error_id = String.valueOf(1);
				String error_msg = ex.getMessage();
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, ex);
				throw passToCaller;
			}
			break;
		default:
			// Not reached after checkInterfaceInit, which lets through only modes 1 to 3; if it
			// were, the wrapper would carry a null interface and handle.
			break;
		}
		
		cipherHandle.setCipherInterface(newInterface);
		cipherHandle.setDeviceHandle(tagDeviceHandle);

		return cipherHandle;
	}
	
	/**
	 * Gives back what myGetCipherInterfaceAndHandle0 produced: modes 1 and 2 close the session,
	 * mode 3 returns the HSMHandle to the pool with the healthy flag, which is false on the
	 * lost-HSM paths. Callers null their reference after a false release so their finally does not
	 * release it again.
	 */
	private void freeHandle(CipherInterfaceAndHandle handle , boolean healthy) throws BaseCryptoException {
		
		switch (g_HsmFlag) {
		case 1:
			try {
				handle.getCipherInterface().closeSession(handle.getDeviceHandle());
			} catch (CryptoException e) {
				String error_id = String.valueOf(1);
				String error_msg = e.getMessage();
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, e);
				throw passToCaller;
			}
			break;
		case 2:
			try {
				handle.getCipherInterface().closeSession(handle.getDeviceHandle());
			} catch (CryptoException e) {
				String error_id = String.valueOf(1);
				String error_msg = e.getMessage();
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, e);
				throw passToCaller;
			}
			break;
			
		case 3:
			HSMPoolOperationService service = new HSMPoolOperationServiceImpl();
			try {
				// A close or return failure is wrapped as BaseCryptoException; when this runs from
				// a finally block, that exception replaces whatever the try was throwing.
				service.putBestHSM(HsmPoolID, handle.getHSMHandle(), healthy);
			} catch (CryptoException e) {
				String error_id = String.valueOf(1);
				String error_msg = e.getMessage();
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, e);
				throw passToCaller;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Probe run after a failed operation: in mode 3 it opens and immediately closes a separate
	 * session to the same HSM address and port, and a failure or a null session marks the HSM as
	 * lost. In modes 1 and 2 it does nothing, so callers decide by message alone.
	 */
	private void checkHsmAvailability(CipherInterfaceAndHandle handle) throws DisconnectHSMException {
		if (g_HsmFlag ==3) {
			try{
				// The probe passes 1 as the third argument to openSession where
				// myGetCipherInterfaceAndHandle0 passes 0; the probe session is closed at once and
				// never used for work.
				DeviceHandle tagDeviceHandle = handle.getCipherInterface().openSession(handle.getHSMHandle().getHsmIP(), handle.getHSMHandle().getHsmPort(), 1);
				if (tagDeviceHandle == null) {
					throw new DisconnectHSMException("open handle null");
				}
				handle.getCipherInterface().closeSession(tagDeviceHandle);
			}catch (CryptoException e) {
				throw new DisconnectHSMException(e.getMessage());
			}
		}
	}
	
	
	
	/*
	 * 分块调用加密机加密数据
	 */
	private byte[] myBigDataSymEncrypt(byte[] inData,CipherInterfaceAndHandle interfaceAndHandle,int alg,int keyIndex,byte[] keyValue,byte[] iv) throws BaseCryptoException {
		// Expects data that is already padded and output as long as the input, since outData is
		// sized to inData and each result is copied at its input offset.
		byte[] outData = new byte [inData.length]; 
		int block = 4096;//4K
		// Example: 10000 bytes give loop 2, so chunks start at 0 and 4096, followed by a 1808-byte
		// tail at offset 8192.
		int loop = inData.length/block;
		byte[] buff = new byte[block];
		int i=0;

		try {
			for ( ; i<loop; i++){
				System.arraycopy(inData, i*block, buff, 0, block); //每4K调用一次
				byte[] result = interfaceAndHandle.getCipherInterface().symEncrypt(interfaceAndHandle.getDeviceHandle(),
						0,alg,keyIndex,
						keyValue,iv,buff);
				System.arraycopy(result, 0, outData, i*block, result.length);	
				// The last iv.length bytes of each chunk's ciphertext become the IV of the next
				// chunk, so each device call continues the chain where the previous chunk ended.
				// The caller's iv array is overwritten in place.
				System.arraycopy(result, result.length - iv.length, iv, 0, iv.length);
			}

			// No tail call when the length is a multiple of 4096. After the tail the IV is not
			// updated, because no further chunk follows.
			if ((inData.length % block) != 0){//有剩余字节
				byte[] tmp = new byte[inData.length - i*block];
				System.arraycopy(inData, i*block, tmp, 0, inData.length - i*block);
				byte[] result = interfaceAndHandle.getCipherInterface().symEncrypt(interfaceAndHandle.getDeviceHandle(),
						0,
						 alg,keyIndex,keyValue,iv,tmp);
				System.arraycopy(result, 0, outData, i*block, result.length);
			}		
		}
		catch (CryptoException e) {
			String error_id = String.valueOf(1);
			String error_msg = e.getMessage();
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, e);
			throw passToCaller;
		}
		return outData;
	}
	/**
	 * 功能说明:对称加密数据
	 * 封装加密机 SymEncrypt函数 进行对称加密操作
	 * 输入参数  key对象
	 *           2、inData1    待加密数据
	 * 出口参数  对称加密结果数据
	 */
	public byte[] symEncrypt(SymmetricKey key, byte[] inData1) throws BaseCryptoException {

		checkInterfaceInit();
		int i;
		for(i=0;i<RETRYNUM;i++){//重试次数
			try {
				// Returns straight from the loop on success; only DisconnectHSMException makes it
				// try again, with a fresh handle taken inside symEncrypt0.
				return  symEncrypt0(key,inData1);
			}
			catch (DisconnectHSMException ex) {
				//发现链路断了重新次数增加1
				continue;
			}
			catch(BaseCryptoException ex){
				//发现其它异常不再重试
				String error_id = String.valueOf(1);
				String error_msg = ex.getMessage() ;
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, ex);
				throw passToCaller;
			}
		}
		if (RETRYNUM == i) {
			//重试完后 还没有找到可用加密机
			String error_id = String.valueOf(1);
			String error_msg = "symEncrypt"+ " 重试["+i+"]次，没有可用加密机";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;
		}
		// Reached only when RETRYNUM is negative, because for any other value the loop either
		// returns or the check above throws.
		return null;
	}
	
	/**
	 * One attempt: validates a 32-byte key blob, splits it into key and IV with Convert for the
	 * given alg, pads the data to the device alg's unit, then encrypts in one call up to 4096
	 * bytes or through myBigDataSymEncrypt beyond. keyIndex 0 is accepted here, while CsymEncrypt0
	 * needs a positive index.
	 */
	private byte[] symEncrypt0(SymmetricKey key, byte[] inData1) throws BaseCryptoException,
			DisconnectHSMException {
				
		CipherInterfaceAndHandle interfaceAndHandle = null;
		byte[] lvbtKeyData = key.getkey();

		byte[] iv = null;
		byte[] value = null;
		int lvnAlgorithm = 0;
		byte[] outData = null;
		int keyIndex = 0;	
		
		if(lvbtKeyData == null){
			String error_id = String.valueOf(1);
			String error_msg = "对称加密时：输入参数  对称密钥为空 ";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;			
		}

		if (lvbtKeyData.length != 32) {
			String error_id = String.valueOf(1);
			String error_msg = "对称加密时： 输入参数：对称密钥长度不合法  对称密钥长度："
					+ lvbtKeyData.length;
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;	
		}

	    if (key.getalg() <= 0){
			String error_id = String.valueOf(1);
			String error_msg = "对称加密时：输入参数 ：对称算法小于或等于0 算法值："
					+ key.getalg();
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;	
		}

		keyIndex = key.getkeyNum();
	    if(keyIndex <0)		{			
			String error_id = String.valueOf(1);
			String error_msg =  "对称加密时：输入参数：密钥索引号 小于0 密钥索引号："
					+ keyIndex;
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;	
		}

		if (inData1 == null){				
			String error_id = String.valueOf(1);
			String error_msg =  "对称加密时：输入参数：明文信息为空！";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;	
		}
		
		try {
			// Conversion and padding all happen before a handle is taken, so errors at this stage
			// never need a release.
			lvnAlgorithm = Convert.getCSSPSymmAlg(key.getalg());
			iv = Convert.getiv(key.getalg(), lvbtKeyData);
			value = Convert.getKey(key.getalg(), lvbtKeyData); 
			
			// getPadTag's result is the padding unit passed to dataPadAdd; only 8 and 16 are
			// accepted, and the padded array replaces inData1 for everything below.
			int pad=Convert.getPadTag(lvnAlgorithm);
			if (pad != 8 && pad != 16)
			{
				String error_id = String.valueOf(1);
				String error_msg =  "对称加密时：获取的PAD类型错误(不是8或16) PAD的标志："+pad;
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
				throw passToCaller;
			}
			inData1 = Convert.dataPadAdd(pad, inData1);
		    
		} 
		catch (BaseCryptoException ex){			
			String error_id = String.valueOf(1);
			// The key is shown as *** in every message, while the algorithm and key index are
			// given in clear.
			String error_msg = "symEncrypt0:" + ex.getMessage() + "算法=[" + lvnAlgorithm +"]," + "对称密钥=["
					+ "***" + "]";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, ex);
			throw passToCaller;
		}
		
		outData = new byte [inData1.length];
		
		interfaceAndHandle = myGetCipherInterfaceAndHandle();
 
		try {
			//数据超过4K时分块加密
			if( inData1.length > 4096) {
				outData = myBigDataSymEncrypt(inData1,interfaceAndHandle,lvnAlgorithm,keyIndex,value,iv);
			}else{
				outData = interfaceAndHandle.getCipherInterface().symEncrypt(interfaceAndHandle.getDeviceHandle(),
						0, 
						 lvnAlgorithm,keyIndex,value,iv,
						 inData1);
			}
			if (outData == null) {	
				String error_id = String.valueOf(1);
				String error_msg =  "对称加密时：返回的对称加密结果数据错误（为空）" + "算法=[" + lvnAlgorithm + "],"
						+ "对称密钥=[" + "***" + "]" + "密钥索引号=["
					+ keyIndex + "]" ;
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
				throw passToCaller;
			}
            // Usage is recorded by padded input length, and only in mode 3, the only mode in which
            // the wrapper carries an HSMHandle.
            if(interfaceAndHandle.getHSMHandle()!=null){
                UpdateSymPressValue(interfaceAndHandle.getHSMHandle().getHsmID(),inData1.length);
            }
		}
		catch(Exception ex){	
            // Shared lost-HSM test: a reachable HSM with an unrelated message ends in
            // BaseCryptoException and the handle goes back as healthy in finally; an unreachable
            // probe or a matching message releases it as unhealthy, nulls it so finally skips it,
            // and throws DisconnectHSMException for symEncrypt to retry.
            try {
                checkHsmAvailability(interfaceAndHandle);
            } catch (DisconnectHSMException ex1) {
                freeHandle(interfaceAndHandle,false);
                interfaceAndHandle = null;
                throw ex1;
            }
			if (!compareExceptionMessage(ex.getMessage())) {
				String error_id = String.valueOf(1);
				String error_msg = "symEncrypt0:" + ex.getMessage() + "算法=[" + lvnAlgorithm
					+ "]," + "对称密钥=["
						+ "***" + "]"
					+ "密钥索引号=[" + keyIndex + "]";
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, ex);
				throw passToCaller;
			}
			//发现链路断了
			freeHandle(interfaceAndHandle,false);
			interfaceAndHandle = null;
			throw new DisconnectHSMException("");
		}
		finally {
			if(interfaceAndHandle != null)
				freeHandle(interfaceAndHandle,true);
		}
		return outData;
	}
	/**
	 * 功能说明:对称加密数据
	 * 封装加密机 SymEncrypt函数 进行对称加密操作
	 * 输入参数  key对象
	 *           2、inData1  为申请内存头的明文数据  
	 * 出口参数  对称加密结果数据
	 */
	public byte[] CsymEncrypt(SymmetricKey key, 
			byte[] inData1)
			throws BaseCryptoException {
		checkInterfaceInit();
		int i;
		for(i=0;i<RETRYNUM;i++){//重试次数
			try {
				return  CsymEncrypt0(key,inData1);
			}
			catch (DisconnectHSMException ex) {
				//发现链路断了重新次数增加1
				continue;
			}
			catch(BaseCryptoException ex){
				//发现其它异常不再重试
				String error_id = String.valueOf(1);
				String error_msg = ex.getMessage() ;
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, ex);
				throw passToCaller;
			}
		}
		if (RETRYNUM == i) {
			//重试完后 还没有找到可用加密机
			String error_id = String.valueOf(1);
			String error_msg = "CsymEncrypt "+"重试["+i+"]次，没有可用加密机";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;
		}
		return null;
	}
	
	/**
	 * Encrypts with a key blob whose head is the encrypted key, only in mode 3 and in one device
	 * call with no 4096-byte chunking. It passes 1 as the device's second argument where
	 * symEncrypt0 passes 0, and keyNum must be positive.
	 */
	private byte[] CsymEncrypt0(SymmetricKey key, 
			byte[] inData1)
			throws BaseCryptoException,DisconnectHSMException {
		byte[] tagGKey = key.getkey();
		byte[] tagIv = null;
		byte[] tempKey = null;
		int tagAlg = 0;
 
		if (tagGKey == null){					
			String error_id = String.valueOf(1);
			String error_msg =  "密文密钥对称加密时： 输入参数：对称密钥内容为空";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;	
		}

		if (key.getalg() <= 0){
			String error_id = String.valueOf(1);
			String error_msg =  "密文密钥对称加密时：输入参数 ：对称算法["+key.getalg()+"]不合法";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;	
		}

		if (key.getkeyNum() <= 0){
			String error_id = String.valueOf(1);
			String error_msg =  "密文密钥对称加密时：输入参数 ：密钥索引号["+key.getkeyNum()+"]不合法";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;	
		}

		if (inData1 == null){				
			String error_id = String.valueOf(1);
			String error_msg =  "密文密钥对称加密时：输入参数：明文信息为空";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;	
		}
		
		byte[] td = null; 

		// 密钥数据末尾24字节之前为密文密钥，末尾16字节用于生成IV
		tempKey = new byte[tagGKey.length - 24];
 
		// A blob shorter than 24 bytes fails at the allocation just above with a negative array
		// size, before any of these steps run.
		try {
			 
			tagAlg = Convert.getCSSPSymmAlg(key.getalg());
			byte[] temp = new byte[16];
			// Example: for a 40-byte blob from SymKeyEncrypt, bytes 0..15 are the encrypted key,
			// bytes 24..39 feed Convert.getiv, and bytes 16..23 are used by neither.
			System.arraycopy(tagGKey, tagGKey.length-16, temp, 0, 16);
			tagIv = Convert.getiv(key.getalg(), temp);			 
			
			System.arraycopy(tagGKey, 0, tempKey, 0, tagGKey.length - 24);
			
			int pad = Convert.getPadTag(tagAlg);
			if (pad != 8 && pad != 16)
			{
				String error_id = String.valueOf(1);
				String error_msg =  "密文密钥对称加密时：获取的PAD类型错误(不是8或16),PadTag=["+pad+"]";
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
				throw passToCaller;
			}
			inData1 = Convert.dataPadAdd(pad, inData1);
			td = new byte[inData1.length];
		}
		catch (BaseCryptoException e) {
			String error_id = String.valueOf(1);
			String error_msg = "CsymEncrypt0:" + e.getMessage() +"keyIndex=["+ key.getkeyNum()+
			"],"+"key=[" + "***" +"]," +
			"alg=["+ key.getalg()+"]";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, e);
			throw passToCaller;
		} 

		CipherInterfaceAndHandle interfaceAndHandle = null;
		
		// Checked after padding but before a handle is taken, so in modes 1 and 2 the call fails
		// without opening a session.
		if (g_HsmFlag != 3) {
			String error_id = String.valueOf(1);
			String error_msg = "没有初始化加密机， 不能进行密文密钥对称加密";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;
		}
		interfaceAndHandle = myGetCipherInterfaceAndHandle(); 
 
		try {
			
			try{
				 // Sends the encrypted key head tempKey with 1 as the second argument; the whole
				 // padded input goes in a single call regardless of its length.
				 td = interfaceAndHandle.getCipherInterface().symEncrypt(interfaceAndHandle.getDeviceHandle(),
						1,
						 tagAlg,key.getkeyNum(),tempKey,tagIv,
						 inData1);
				if (td == null) {
					String error_id = String.valueOf(1);
					String error_msg =  "密文密钥对称加密时：返回的对称加密结果数据错误（为空）";
					BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
					throw passToCaller;
				}
                if(interfaceAndHandle.getHSMHandle()!=null){
                    UpdateSymPressValue(interfaceAndHandle.getHSMHandle().getHsmID(),inData1.length);
                }
			}
			catch(Exception ex){
				try {
					checkHsmAvailability(interfaceAndHandle);
				} catch (DisconnectHSMException ex1) {
					freeHandle(interfaceAndHandle,false);
					interfaceAndHandle = null;
					throw ex1;
				}

				if (!compareExceptionMessage(ex.getMessage())) {
					String error_id = String.valueOf(1);
					String error_msg = "CsymEncrypt0:" + ex.getMessage() +"keyIndex=["+ key.getkeyNum()+
					"],"+"key=[" + "***" +"]," +
					"alg=["+ key.getalg()+"]";
					BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, ex);
					throw passToCaller;
				}

				//发现链路断了
				freeHandle(interfaceAndHandle,false);
				interfaceAndHandle = null;
				throw new DisconnectHSMException("");

				
			} 
		}
		finally {
			if(interfaceAndHandle != null)
			    freeHandle(interfaceAndHandle,true);
		}
		return td;
	}
 


    /**
     * Retry wrapper for symDecrypt0 in while-loop form; timerNum counts only lost-HSM attempts,
     * and any other error is wrapped once and ends the loop.
     */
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

    /**
     * Decrypts in 4096-byte chunks the way myBigDataSymEncrypt encrypts, copying output to the
     * input offsets. The next chunk's chaining value is taken from the ciphertext chunk rather
     * than from the output, which gives the same value the encrypting side used.
     */
    private byte[] myBigDataSymDecrypt(byte[] EncData, CipherInterfaceAndHandle cipherInfAndHandle, int csspSymmAlg, int keyIndex, byte[] myKeyData, byte[] ivData) throws BaseCryptoException {
        // Example: 9000 bytes give modLong 2, chunks at 0 and 4096, and an 808-byte tail at offset
        // 8192.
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

    /**
     * One attempt at decrypting with a 32-byte key blob: checks and key conversion first, then one
     * device call up to 4096 bytes or chunked beyond, then removal of padding by the device alg's
     * unit. The whole body sits in a Throwable catch that rethrows through rethrow$, so every
     * exception leaves with its own type.
     */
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
                    // Usage is recorded by ciphertext length, before the padding is removed.
                    if (cipherInfAndHandle.getHSMHandle() != null) {
                        UpdateSymPressValue(cipherInfAndHandle.getHSMHandle().getHsmID(), EncData.length);
                    }
                    try {
                        // A padding error raised here is caught by the outer catch below, so in
                        // mode 3 it also triggers the HSM probe before it is reported as
                        // BaseCryptoException.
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
                    // Returning from inside the try still runs the finally, which gives the handle
                    // back as healthy.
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
            // rethrow$ throws the caught object itself, so BaseCryptoException,
            // DisconnectHSMException and unchecked exceptions reach symDecrypt with their own
            // types; the throw keyword here only satisfies the declared return type.
            throw rethrow$(thrown);
        }
    }

    /**
     * Retry wrapper for CsymDecrypt0; the result keeps the name NullByte but holds the decrypted
     * data on success.
     */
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

    /**
     * Mirror of CsymEncrypt0 for decryption: all but the last 24 bytes form the encrypted key, the
     * last 16 bytes feed the IV, one device call passes 1 as the second argument, then padding is
     * removed. Only mode 3 is served, and keyNum 0 is accepted here, while CsymEncrypt0 needs it
     * positive.
     */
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
            // Allocated before the inner try, so a blob shorter than 24 bytes fails with
            // NegativeArraySizeException, which passes through the Throwable catch unchanged.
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
            // Checked only after the blob has been split, so in mode 1 or 2 this error is reported
            // only for a blob long enough to split.
            if (g_HsmFlag != 3) {
                throw new BaseCryptoException(String.valueOf(1), "没有初始化加密机，不能进行密文密钥对称解密");
            }
            CipherInterfaceAndHandle cipherInfAndHandle = myGetCipherInterfaceAndHandle();
            try {
                try {
                    // No 4096-byte chunking on this path: the whole ciphertext goes to the device
                    // in one call.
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

    /**
     * PubKeyIndex 0 means the key is parsed from PubKey; any other index leaves rpk null and only
     * the index is given to rsaPublicKeyEncrypt. A null result is rejected, and failures go
     * through the same probe and message test as the other workers.
     */
    private byte[] myRSApubKeyEncrypt(int PubKeyIndex, byte[] PubKey, byte[] PlainData)
            throws BaseCryptoException, DisconnectHSMException {
        try {
            RSAPublicKey rpk = null;
            if (PubKeyIndex == 0) {
                rpk = Convert.makePublicKey(PubKey);
            }
            CipherInterfaceAndHandle cipherInfAndHandle = myGetCipherInterfaceAndHandle();
            try {
                try {
                    byte[] tmpbyte = cipherInfAndHandle.getCipherInterface().rsaPublicKeyEncrypt(cipherInfAndHandle.getDeviceHandle(), PubKeyIndex, rpk, PlainData);
                    if (tmpbyte == null) {
                        throw new BaseCryptoException(String.valueOf(1), "RSA公钥加密时：加密返回的密文为空");
                    }
                    if (cipherInfAndHandle.getHSMHandle() != null) {
                        // Counted as one operation per call regardless of data length, unlike the
                        // symmetric paths, which record byte counts.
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

    /**
     * Throws any Throwable without wrapping: the cast to T is unchecked and erased, so no check
     * happens and checked exceptions escape although only T is declared. It never returns; the
     * RuntimeException return type lets callers write throw rethrow$(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Encrypts with SM2 and packs the result as c1 || c2 || c3, with c1 reduced to 64 bytes. keyID
     * 0 parses pubkey into a key object; any other keyID leaves sm2PublicKey null and passes only
     * the index.
     */
    private byte[] mySM2pubKeyEncrypt(final int keyID, final byte[] pubkey, final byte[] sourcedata) throws BaseCryptoException, DisconnectHSMException {
        SM2PublicKey sm2PublicKey = null;
        if(keyID == 0) {
            sm2PublicKey = Convert.makeSM2PublicKey(pubkey);
        }
        CipherInterfaceAndHandle cipherInterfaceAndHandle = myGetCipherInterfaceAndHandle();
        byte[] plainResult = null;

        try {
            SM2Cipher sm2Cipher = cipherInterfaceAndHandle.getCipherInterface().sm2PublicKeyEncrypt(cipherInterfaceAndHandle.getDeviceHandle()
                    , keyID, sm2PublicKey, sourcedata);
            // A 65-byte c1 must start with 0x04; that first byte is dropped, so both accepted c1
            // forms give the same 64-byte prefix.
            if(sm2Cipher.getc1().length == 65 && sm2Cipher.getc1()[0] != 0x04) {
                throw new BaseCryptoException(String.valueOf(1), "SM2公钥加密时："
                            + "加密返回的密文c1的第一个字节不是04");
            }
            if(sm2Cipher.getc1().length == 65 && sm2Cipher.getc1()[0] == 0x04) {
                plainResult = new byte[sm2Cipher.getc1().length - 1 + sm2Cipher.getc2().length + sm2Cipher.getc3().length];
                System.arraycopy(sm2Cipher.getc1(), 1, plainResult, 0, sm2Cipher.getc1().length - 1);
                System.arraycopy(sm2Cipher.getc2(), 0, plainResult, sm2Cipher.getc1().length - 1, sm2Cipher.getc2().length);
                System.arraycopy(sm2Cipher.getc3(), 0, plainResult, sm2Cipher.getc1().length - 1 + sm2Cipher.getc2().length, sm2Cipher.getc3().length);
            }
            // Example: a 64-byte c1, 16-byte c2 and 32-byte c3 give a 112-byte result with c2 at
            // 64..79 and c3 at 80..111, the layout mySM2priKeyDecrypt splits.
            if(sm2Cipher.getc1().length == 64) {
                plainResult = new byte[sm2Cipher.getc1().length + sm2Cipher.getc2().length + sm2Cipher.getc3().length];
                System.arraycopy(sm2Cipher.getc1(), 0, plainResult, 0, sm2Cipher.getc1().length);
                System.arraycopy(sm2Cipher.getc2(), 0, plainResult, sm2Cipher.getc1().length, sm2Cipher.getc2().length);
                System.arraycopy(sm2Cipher.getc3(), 0, plainResult, sm2Cipher.getc1().length + sm2Cipher.getc2().length, sm2Cipher.getc3().length);
            }

            // A c1 whose length is neither 64 nor 65 leaves plainResult null and ends here as an
            // error.
            if(plainResult == null) {
                throw new BaseCryptoException(String.valueOf(1), "SM2公钥加密时："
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
     * Retry wrapper; in pubKeyEncrypt0, alg 131073 goes to myRSApubKeyEncrypt and 131074 to
     * mySM2pubKeyEncrypt, and any other value is refused.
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
        if (retryCount==RETRYNUM){
            throw new BaseCryptoException(String.valueOf(1)
                    , "pubKeyEncrypt 重试[" + retryCount + "]次，没有可用加密机");
        }

        return encryptedData;
    }

    private byte[] pubKeyEncrypt0(final int alg, final int keyID, final byte[] pubkey, final byte[] sourcedata) throws BaseCryptoException, DisconnectHSMException {
        byte[] encryptedData = null;

        // A key is required only when no positive index is given, so keyID above 0 may come with a
        // null pubkey.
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
     * keyID 0 parses privkey; otherwise the index is passed with a null key object. Usage is
     * recorded before the null check, so a call that returns null still counts.
     */
    private byte[] myRSApriKeyDecrypt(final int keyID, final byte[] privkey, final byte[] sourcedata) throws BaseCryptoException, DisconnectHSMException {
        RSAPrivateKey rsaPrivateKey = null;
        if(keyID == 0) {
            rsaPrivateKey = Convert.makePrivateKey(privkey);
        }
        CipherInterfaceAndHandle cipherInterfaceAndHandle = myGetCipherInterfaceAndHandle();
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
     * Splits cipherdata laid out as c1 (64) || c2 || c3 (32) into an SM2Cipher, the inverse of
     * mySM2pubKeyEncrypt's packing. Example: 112 bytes give c1 0..63, c2 64..79 and c3 80..111.
     * Input shorter than 96 bytes fails at the c2 allocation, before a handle is taken.
     */
    private byte[] mySM2priKeyDecrypt(final int keyID, final byte[] privkey, final byte[] cipherdata) throws BaseCryptoException, DisconnectHSMException {
        byte[] c1 = new byte[64];
        byte[] c3 = new byte[32];
        byte[] c2 = new byte[cipherdata.length - 32 - 64];
        System.arraycopy(cipherdata, 0, c1, 0, 64);
        System.arraycopy(cipherdata, 64, c2, 0, cipherdata.length - 96);
        System.arraycopy(cipherdata, cipherdata.length - 32, c3, 0, 32);

        SM2Cipher sm2Cipher = new SM2Cipher(c1, c2, c3);
        SM2PrivateKey sm2PrivateKey = null;
        if(keyID  == 0) {
            sm2PrivateKey = Convert.makeSM2PrivateKey(privkey);
        }
        CipherInterfaceAndHandle cipherInterfaceAndHandle = myGetCipherInterfaceAndHandle();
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
     * Retry wrapper for priKeyDecrypt0, with alg 131073 decrypting through myRSApriKeyDecrypt and
     * 131074 through mySM2priKeyDecrypt.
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

        // cipherdata is checked for null but not for length; the SM2 path needs at least 96 bytes
        // to split it.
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
     * keyID 0 parses privkey; otherwise the index is passed with a null key object. Like
     * myRSApriKeyDecrypt it records usage before checking the result for null.
     */
    private byte[] myRSAPriKeyEncrypt(final int keyID, final byte[] privkey, final byte[] plainData) throws BaseCryptoException, DisconnectHSMException {
        RSAPrivateKey rsaPrivateKey = null;
        if(keyID == 0) {
            rsaPrivateKey = Convert.makePrivateKey(privkey);
        }
        CipherInterfaceAndHandle cipherInterfaceAndHandle = myGetCipherInterfaceAndHandle();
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
     * Retry wrapper for priKeyEncrypt0; only RSA succeeds there.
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

        if(keyID <= 0 && priKey == null) {
            throw new BaseCryptoException(String.valueOf(1),"私钥加密时："
                    + "输入参数[priKey]  私钥为空");
        }

        if(plainData == null) {
            throw new BaseCryptoException(String.valueOf(1),"私钥加密时："
                    + "输入参数[PlainData]：明文数据信息为空");
        }

        // Only RSA is supported: 131074 is recognised and refused by name, and other values are
        // reported as unknown algorithms.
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
      * Public-key operation matching myRSAPriKeyEncrypt. keyID 0 parses pubkey, any other value
      * passes only the index; a null result is rejected before usage is recorded.
      */
     private byte[] myRSApubKeyDecrypt(final int keyID, final byte[] pubkey, final byte[] cipherdata) throws BaseCryptoException, DisconnectHSMException {
        RSAPublicKey rsaPublicKey = null;
        if(keyID == 0) {
            rsaPublicKey = Convert.makePublicKey(pubkey);
        }
        CipherInterfaceAndHandle cipherInterfaceAndHandle = myGetCipherInterfaceAndHandle();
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
     * Retry wrapper for pubKeyDecrypt0, which accepts only the RSA alg.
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



    /**
     * Returns the boolean from pubKeyVerify0: false means the signature did not match, while
     * errors and exhausted retries are thrown.
     */
    public boolean pubKeyVerify(int alg, int keyType, byte[] pubKey, byte[] prepareData, byte[] signature)
            throws BaseCryptoException {
        boolean rv = false;
        int i = 0;

        this.checkInterfaceInit();
        // a disconnected HSM is retried with another one, up to RETRYNUM times
        for (i = 0; i < RETRYNUM; i++) {
            try {
                rv = pubKeyVerify0(alg, keyType, pubKey, prepareData, signature);
                break;
            } catch (DisconnectHSMException e) {
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }

        if (i == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "pubKeyVerify 重试[" + i + "]次，没有可用加密机");
        }

        return rv;
    }

    /**
     * RSA only: 131074 is refused by name, so SM2 verification has to go through pubKeyVerify.
     */
    private byte[] pubKeyDecrypt0(int alg, int keyType, byte[] pubKey, byte[] cipherData)
            throws BaseCryptoException, DisconnectHSMException {
        byte[] plainData = null;

        if ((keyType <= 0) && (pubKey == null)) {
            throw new BaseCryptoException(String.valueOf(1), "公钥解密时：输入参数[pubKey]公钥为空");
        }

        if (cipherData == null) {
            throw new BaseCryptoException(String.valueOf(1), "公钥解密时：输入参数[cipherData]：密文数据信息为空");
        }
        // 131073: RSA, 131074: SM2
        if (alg == 131073) {
            plainData = this.myRSApubKeyDecrypt(keyType, pubKey, cipherData);
        } else if (alg == 131074) {

            throw new BaseCryptoException(String.valueOf(1), "不支持SM2公钥解密");

        } else {
            throw new BaseCryptoException(String.valueOf(1), "公钥解密时：输入参数[alg]： 不是SM2或RSA, alg = [" + alg + "]");
        }

        return plainData;
    }

    /**
     * Recovers the signed block with an RSA public-key operation on the signature; the comparison
     * with header and digest is done by pubKeyVerify0.
     */
    private byte[] myRSApubKeyVerify(int keyType, byte[] pubKey, byte[] signature)
            throws BaseCryptoException, DisconnectHSMException {

        byte[] rv = null;

        RSAPublicKey rsaPub = null;
        if (keyType == 0) {
            rsaPub = Convert.makePublicKey(pubKey);
            if (rsaPub == null) {
                throw new BaseCryptoException(String.valueOf(1), "RSA公钥验签时：转换后的公钥为空");
            }
            // Checked only for keys parsed from bytes: a 1024-bit key needs a 128-byte signature
            // and a 2048-bit key 256 bytes; other sizes and keys given by index reach the device
            // without this check.
            if ((rsaPub.getbits() == 1024 && signature.length != 128)
                    || (rsaPub.getbits() == 2048 && signature.length != 256)) {
                throw new BaseCryptoException(String.valueOf(1),
                        "RSA公钥验签时：待验证签名值长度[" + signature.length + "]不合法, getbits = " + rsaPub.getbits());
            }
        }
        CipherInterfaceAndHandle cipherI = myGetCipherInterfaceAndHandle();
        try {
            try {
                rv = cipherI.getCipherInterface().rsaPublicKeyDecrypt(cipherI.getDeviceHandle(), keyType, rsaPub,
                        signature);
                if (rv == null) {
                    throw new BaseCryptoException(String.valueOf(1), "RSA公钥验签时：验证签名值为空");
                }
                if (cipherI.getHSMHandle() != null) {
                    UpdateRsaPressValue(cipherI.getHSMHandle().getHsmID(), 1);
                }
            } catch (Exception e) {

                try {
                    checkHsmAvailability(cipherI);
                } catch (DisconnectHSMException e0) {
                    freeHandle(cipherI, false);
                    cipherI = null;
                    throw e0;
                }

                if (compareExceptionMessage(e.getMessage())) {

                    freeHandle(cipherI, false);
                    cipherI = null;

                    throw new DisconnectHSMException("");
                }

                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        } finally {
            if (cipherI != null) {
                freeHandle(cipherI, true);
            }
        }
        return rv;
    }

    /**
     * Splits a 64-byte signature into r (0..31) and s (32..63) and asks the device to verify
     * message against it. The argument named padding carries the key index from pubKeyVerify0: 0
     * builds the key from pubKey, other values leave ipubKey null.
     */
    private boolean mySM2pubKeyVerify(int alg, int padding, byte[] pubKey, byte[] message, byte[] signature)
            throws BaseCryptoException, DisconnectHSMException {

        boolean rv = false;
        byte[] isRdata = new byte[32];
        byte[] isSdata = new byte[32];

        // The signature length is checked before a handle is taken, so a malformed signature costs
        // no device session.
        if (signature.length != 64) {
            throw new BaseCryptoException(String.valueOf(1), "SM2公钥验签时：待验证签名值长度[" + signature.length + "]不合法");
        }

        System.arraycopy(signature, 0, isRdata, 0, 32);
        System.arraycopy(signature, 32, isSdata, 0, 32);

        SM2Sign sign = new SM2Sign(isRdata, isSdata);

        SM2PublicKey ipubKey = null;

        CipherInterfaceAndHandle cipherI = this.myGetCipherInterfaceAndHandle();
        try {
            try {
                if (padding == 0) {
                    // Parsing happens inside the try, so a malformed key also goes through the HSM
                    // probe before it is reported.
                    ipubKey = Convert.makeSM2PublicKey(pubKey);
                    if (ipubKey == null) {
                        throw new BaseCryptoException(String.valueOf(1), "SM2公钥验签时：转换后的公钥为空");
                    }
                }

                rv = cipherI.getCipherInterface().sm2Verify(cipherI.getDeviceHandle(), alg, padding, ipubKey, message,
                        sign);

                if (cipherI.getHSMHandle() != null) {
                    UpdateRsaPressValue(cipherI.getHSMHandle().getHsmID(), 1);
                }

            } catch (Exception e) {

                try {
                    this.checkHsmAvailability(cipherI);
                } catch (DisconnectHSMException e0) {
                    freeHandle(cipherI, false);
                    cipherI = null;
                    throw e0;
                }

                if (this.compareExceptionMessage(e.getMessage())) {

                    freeHandle(cipherI, false);
                    cipherI = null;

                    throw new DisconnectHSMException("");
                }

                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        } finally {
            if (cipherI != null) {
                freeHandle(cipherI, true);
            }
        }
        return rv;
    }

    /**
     * Returns the signature bytes: the RSA device result, or r || s as 64 bytes for SM2; only a
     * lost HSM leads to another attempt.
     */
    public byte[] priKeySign(int alg, int keyType, byte[] priKey, byte[] prepareData) throws BaseCryptoException {
        byte[] rv = null;
        int i = 0;

        this.checkInterfaceInit();
        // a disconnected HSM is retried with another one, up to RETRYNUM times
        for (i = 0; i < RETRYNUM; i++) {
            try {
                rv = priKeySign0(alg, keyType, priKey, prepareData);
                break;
            } catch (DisconnectHSMException e) {
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }

        if (i == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "priKeySign 重试[" + i + "]次，没有可用加密机");
        }

        return rv;
    }

    /**
     * Hashes prepareData, or for alg 196615 computes an SM3 value bound to the public key, then
     * signs. RSA algs prepend the digest-info header from Constant and run a private-key
     * operation; SM2 algs call mySM2priKeySign and return r || s.
     */
    private byte[] priKeySign0(int alg, int keyType, byte[] priKey, byte[] prepareData)
            throws BaseCryptoException, DisconnectHSMException {
        byte[] hashValue = null;
        byte[] plainData = null;
        byte[] rv = null;
        int algtype = 0;
        int SM2_flag = 0;
        byte[] signDataHead = null;
        int signDataHeadLen = 0;

        if ((keyType <= 0) && (priKey == null)) {
            throw new BaseCryptoException(String.valueOf(1), "私钥签名时：输入参数[priKey]  私钥为空");
        }

        if (prepareData == null) {
            throw new BaseCryptoException(String.valueOf(1), "私钥签名时：输入参数[plainData]：明文数据信息为空");
        }

        // 196609..196613: RSA with MD5/SHA1/SHA256/SHA384/SHA512, 196614/196615: SM2
        switch (alg) {
        case 196609: {
            algtype = 327681;
            signDataHead = Constant.MD5_DIGEST_INFO;
            signDataHeadLen = Constant.MD5_DIGEST_INFO.length;
            break;
        }
        case 196610: {
            algtype = 327682;
            signDataHead = Constant.SHA1_DIGEST_INFO;
            signDataHeadLen = Constant.SHA1_DIGEST_INFO.length;
            break;
        }
        case 196611: {
            algtype = 327683;
            signDataHead = Constant.SHA256_DIGEST_INFO;
            signDataHeadLen = Constant.SHA256_DIGEST_INFO.length;
            break;
        }
        case 196612: {
            algtype = 327684;
            signDataHead = Constant.SHA384_DIGEST_INFO;
            signDataHeadLen = Constant.SHA384_DIGEST_INFO.length;
            break;
        }
        case 196613: {
            algtype = 327685;
            signDataHead = Constant.SHA512_DIGEST_INFO;
            signDataHeadLen = Constant.SHA512_DIGEST_INFO.length;
            break;
        }
        case 196614: {
            algtype = 327686;
            SM2_flag = 32;
            break;
        }
        case 196615: {
            algtype = 327686;
            SM2_flag = 33;
            break;
        }
        default:
            throw new BaseCryptoException(String.valueOf(1),
                    "私钥签名时：输入参数[alg]： 不是签名算法  , alg = [" + alg + "]");

        }

        // For 196614 the value computed here is not what gets signed: mySM2priKeySign later
        // receives prepareData itself.
        if (alg != 196615) {
            try {
                hashValue = digest(algtype, prepareData);
                if (hashValue == null) {
                    throw new BaseCryptoException(String.valueOf(1), "私钥签名时：HASH值为空");
                }
            } catch (Exception e2) {

                throw new BaseCryptoException(String.valueOf(1), e2.getMessage(), e2);
            }
        } else {
            byte[] id = new byte[64];

            // Only a key parsed from bytes (keyType 0) fills id with the public point qx || qy
            // taken from the private key; with a positive keyType, digestSM30 does not read pubkey
            // and uses keyType as the index.
            if (keyType == 0) {
                SM2PrivateKey pri = Convert.makeSM2PrivateKey(priKey);
                byte[] qx = pri.getqx();
                byte[] qy = pri.getqy();

                java.lang.System.arraycopy(qx, 0, id, 0, 32);
                java.lang.System.arraycopy(qy, 0, id, 32, 32);
            }
            // idflg 33 is the only value digestSM30 accepts, and pubKeyVerify0 passes the same 33
            // on its side.
            hashValue = digestSM3(algtype, SM2_flag, keyType, id, prepareData);
            if (hashValue == null) {
                throw new BaseCryptoException(String.valueOf(1), "私钥签名时：SM3 HASH值为空");
            }
        }

        // The signed block is header followed by digest: with an h-byte header and d-byte digest
        // the buffer is h + d bytes, header at 0 and digest at h.
        if (algtype != 327686) {
            plainData = new byte[signDataHeadLen + hashValue.length];
            java.lang.System.arraycopy(signDataHead, 0, plainData, 0, signDataHeadLen);
            java.lang.System.arraycopy(hashValue, 0, plainData, signDataHeadLen,
                    hashValue.length);

            RSAPrivateKey rsaPri = null;

            if (keyType == 0) {
                rsaPri = Convert.makePrivateKey(priKey);
                if (rsaPri == null) {
                    throw new BaseCryptoException(String.valueOf(1), "私钥签名时：转换后的 私钥为空");
                }
            }

            rv = myRSApriKeySign(keyType, rsaPri, plainData);

        } else {
            SM2PrivateKey sm2pri = null;

            if (keyType == 0) {
                sm2pri = Convert.makeSM2PrivateKey(priKey);
                if (sm2pri == null) {
                    throw new BaseCryptoException(String.valueOf(1), "私钥签名时：转换后的 私钥为空");
                }
            }

            SM2Sign sm2Sign = null;

            if (alg != 196615) {
                sm2Sign = mySM2priKeySign(alg, SM2_flag, keyType, sm2pri, prepareData);
            } else {
                sm2Sign = mySM2priKeySign(alg, SM2_flag, keyType, sm2pri, hashValue);
            }
            // Both halves must be exactly 32 bytes; anything else, or a null result, is treated as
            // no signature.
            if ((sm2Sign != null) && (sm2Sign.getRdata().length == 32)
                    && (sm2Sign.getSdata().length == 32)) {
                rv = new byte[64];

                java.lang.System.arraycopy(sm2Sign.getRdata(), 0, rv, 0, 32);
                java.lang.System.arraycopy(sm2Sign.getSdata(), 0, rv, 32, 32);
            } else {
                throw new BaseCryptoException(String.valueOf(1), "私钥签名时：运算后的签名值为空");
            }
        }
        return rv;
    }

    /**
     * Same device call as myRSAPriKeyEncrypt but takes an already parsed key object; a null result
     * is rejected before usage is recorded.
     */
    private byte[] myRSApriKeySign(int keyType, RSAPrivateKey priKey, byte[] indata)
            throws BaseCryptoException, DisconnectHSMException {
        byte[] rv = null;

        CipherInterfaceAndHandle cipherI = this.myGetCipherInterfaceAndHandle();
        try {
            try {
                rv = cipherI.getCipherInterface().rsaPrivateKeyEncrypt(cipherI.getDeviceHandle(), keyType, priKey,
                        indata);

                if (rv == null) {
                    throw new BaseCryptoException(String.valueOf(1), "RSA私钥签名时：签名值为空");
                }
                if (cipherI.getHSMHandle() != null) {
                    UpdateRsaPressValue(cipherI.getHSMHandle().getHsmID(), 1);
                }

            } catch (Exception e) {

                try {
                    this.checkHsmAvailability(cipherI);
                } catch (DisconnectHSMException e0) {
                    freeHandle(cipherI, false);
                    cipherI = null;
                    throw e0;
                }

                if (this.compareExceptionMessage(e.getMessage())) {

                    freeHandle(cipherI, false);
                    cipherI = null;
                    throw new DisconnectHSMException("");
                }

                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        } finally {
            if (cipherI != null) {
                this.freeHandle(cipherI, true);
            }
        }
        return rv;
    }

    /**
     * Both accepted algs make the same sm2Sign call; the argument named padding receives keyType
     * from priKeySign0, so a null priKey goes with a positive index.
     */
    private SM2Sign mySM2priKeySign(int alg, int hashtype, int padding, SM2PrivateKey priKey, byte[] indata)
            throws BaseCryptoException, DisconnectHSMException {

        SM2Sign number_hq = null;

        CipherInterfaceAndHandle cipherI = this.myGetCipherInterfaceAndHandle();
        try {
            if (alg == 196614) {
                number_hq = cipherI.getCipherInterface().sm2Sign(cipherI.getDeviceHandle(), hashtype, padding, priKey,
                        indata);

            } else if (alg == 196615) {
                number_hq = cipherI.getCipherInterface().sm2Sign(cipherI.getDeviceHandle(), hashtype, padding, priKey,
                        indata);

            } else {
                throw new BaseCryptoException(String.valueOf(1), "SM2 签名算法输入错误 , alg = [" + alg + "]");
            }
            if (number_hq == null) {
                throw new BaseCryptoException(String.valueOf(1), "SM2私钥签名时：签名值为空");
            }
            if (cipherI.getHSMHandle() != null) {
                UpdateRsaPressValue(cipherI.getHSMHandle().getHsmID(), 1);
            }
        } catch (Exception e) {

            try {
                this.checkHsmAvailability(cipherI);
            } catch (DisconnectHSMException e0) {
                freeHandle(cipherI, false);
                cipherI = null;
                throw e0;
            }

            if (this.compareExceptionMessage(e.getMessage())) {

                freeHandle(cipherI, false);
                cipherI = null;
                throw new DisconnectHSMException("");
            }

            throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
        } finally {
            if (cipherI != null) {
                freeHandle(cipherI, true);
            }
        }

        return number_hq;
    }


	
	/**
	 * 公钥验签
	 * @param alg 用于验签的算法
	 * @param keyNum 密钥索引号
	 * @param pubKey 公钥
	 * @param plainData 明文数据
	 * @param signData 签名
	 * @return false 验签失败  true 验签成功
	 * @throws BaseCryptoException
	 */
		private boolean pubKeyVerify0(int alg,int keyNum, byte[] pubKey,
				byte[] plainData, byte[] signData) throws BaseCryptoException, DisconnectHSMException {
			boolean result = false; //计算结果
			int hashAlg = 0; //HASH算法
			byte[] digestInfo = null; //摘要信息
			int digestLen = 0; //摘要长度
			int sm2IDType =0;
			// Same key rule as the other workers: a null pubKey is allowed only together with a
			// positive keyNum.
			if(keyNum<=0 && pubKey == null ){
				throw new BaseCryptoException(String.valueOf(1), "公钥验签时：输入参数[pubKey]  公钥为空");
			}
			if (plainData == null) {
				throw new BaseCryptoException(String.valueOf(1), "公钥验签时：输入参数[plainData]：明文数据信息为空");
			}
			
			if (signData == null) {
				throw new BaseCryptoException(String.valueOf(1), "公钥验签时：输入参数[signData]：签名数据信息为空");
			}

			// Mirrors the alg table in priKeySign0, so verification computes the same hash and
			// prepends the same header that signing used.
			switch (alg) {
			case 196609: {
				hashAlg = 327681;
				digestInfo = Constant.MD5_DIGEST_INFO;
				digestLen = digestInfo.length;
				break;
			}
			case 196610: {
				hashAlg = 327682;
				digestInfo = Constant.SHA1_DIGEST_INFO;
				digestLen = digestInfo.length;
				break;
			}
			case 196611: {
				hashAlg = 327683;
				digestInfo = Constant.SHA256_DIGEST_INFO;
				digestLen = digestInfo.length;
				break;
			}
			case 196612: {
				hashAlg = 327684;
				digestInfo = Constant.SHA384_DIGEST_INFO;
				digestLen = digestInfo.length;
				break;
			}
			case 196613: {
				hashAlg = 327685;
				digestInfo = Constant.SHA512_DIGEST_INFO;
				digestLen = digestInfo.length;
				break;
			}
			case 196614:
			{
				hashAlg = 327686;
				sm2IDType = 32;
				break;
			}
			case 196615:
			{
				hashAlg=327686;
				sm2IDType = 33;
				break;
			}
			default://不是签名算法
			{
				throw new BaseCryptoException(String.valueOf(1), "公钥验签时：输入参数[alg]："
						+ " 不是签名算法 , alg = [" + alg + "]");
			}
			}
			byte[] hashBuff = null; // HASH数据
			// Computed for every alg: on the RSA path it is compared below, for 196615 it is
			// replaced by the SM3 value, and for 196614 the plain data goes to the device instead.
			BaseCrypto crypto = new BaseCrypto();
			hashBuff = crypto.digest(hashAlg, plainData);
			if (hashBuff == null) {
				throw new BaseCryptoException(String.valueOf(1), "公钥验签时：HASH值为空！");
			}
		   if(hashAlg!=327686){
			// RSA：将摘要信息与HASH值拼接后与公钥解密结果比较
			byte buffer[] = new byte[digestLen + hashBuff.length];
			System.arraycopy(digestInfo, 0, buffer, 0, digestLen);
			System.arraycopy(hashBuff, 0, buffer, digestLen, hashBuff.length);
			byte[] rsa = myRSApubKeyVerify(keyNum,pubKey,signData);
			// RSA verification succeeds only when the recovered block equals header || digest byte
			// for byte and in length; any difference yields false, not an exception.
			if (rsa.length != buffer.length || !Arrays.equals(rsa, buffer)) {
				result = false;
			} else {
				result = true;
			}
		   }else{
			 if(alg==196615) {
				 // The SM3 value uses pubKey when keyNum is 0, matching priKeySign0, which takes
				 // the same point from the private key's qx || qy.
				 hashBuff=digestSM3(hashAlg,33,keyNum,pubKey,plainData);
				 if (hashBuff == null) {
						throw new BaseCryptoException(String.valueOf(1), "公钥验签时：SM3 HASH值为空");
					}
				// sm2IDType is passed in the argument named alg and keyNum in the argument named
				// padding.
				result=mySM2pubKeyVerify(sm2IDType,keyNum,pubKey, hashBuff, signData);
			 }else{
				result= mySM2pubKeyVerify(sm2IDType,keyNum,pubKey, plainData, signData);
			 }
			 
		   }
				return result;

		}

		
		
		/**
		 * CBC MAC运算，返回数据长度与iv长度相同
		 * @param data PAD填充后的待加密的数据
		 * @param cipher 密码机接口及设备句柄
		 * @param alg 算法
		 * @param keyNum 密钥索引号
		 * @param key 密钥数据
		 * @param iv 初始化变量
		 * @return MAC值
		 * @throws BaseCryptoException 
		 */
		private byte[] myCBCMac(byte[] data, CipherInterfaceAndHandle cipher,
				int alg, int keyNum, byte[] key, byte[] iv)
				throws BaseCryptoException {
			byte[] result = null;
			try{
				// Data over 4096 bytes is encrypted in chunks with the IV carried forward as in
				// myBigDataSymEncrypt; only the last block forms the MAC, but every chunk must run
				// to build the chain.
				if (data.length > 4096) {
					int count = data.length / 4096; // 除法运算结果取整
					byte[] block = new byte[4096];
					result = new byte[data.length];
					for (int i = 0; i < count; i++) {
						System.arraycopy(data, i * 4096, block, 0, 4096);
						byte[] temp = cipher.getCipherInterface().symEncrypt(
								cipher.getDeviceHandle(), 0,
								alg, keyNum, key, iv, block);
						
						// 保存结果
						System.arraycopy(temp, 0, result, i * 4096,
								4096);
						
						// 取出该次加密结果的最后iv.length个字节作为下次加密时iv
						System.arraycopy(temp, temp.length - iv.length, iv, 0, iv.length);
					}
					
					// 判断数据长度是否是4096的整数倍,如果不是，则将余下数据加密
					if ((data.length % 4096) != 0) {
						byte[] blockLast = new byte[data.length - (count * 4096)];
						System.arraycopy(data, count * 4096, blockLast, 0, blockLast.length);
						byte[] temp = cipher.getCipherInterface().symEncrypt(
								cipher.getDeviceHandle(), 0,
								alg, keyNum, key, iv, blockLast);
						
						// 保存结果
						System.arraycopy(temp, 0, result, count * 4096,
								temp.length);
					}
				}else
				{
					// CBC加密使用最后单独的经过PAD的数据
					result = cipher.getCipherInterface().symEncrypt(cipher.getDeviceHandle(),
							0, alg, keyNum, key, iv, data);
				}
			}catch(CryptoException e){
				throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
			}
			
			// 判断对称加密是否成功
			if (result == null) {
				throw new BaseCryptoException(String.valueOf(1), "CBC MAC运算时：对称加密出的数据为空");
			}
			
			// Example: a 16-byte IV gives a 16-byte MAC taken from the last 16 ciphertext bytes.
			// For long data the caller's iv array has been overwritten by the chunk loop.
			byte[] macData = new byte[iv.length];
			// 取最后iv.length字节作为生成的MAC
			System.arraycopy(result, (result.length - iv.length), macData, 0,
					iv.length);
			
			return macData;
		}
		
		/**
		 * 计算大于4096个字节数据的Mac值
		 * @param data 大于4096个字节的原数据
		 * @param alg 算法
		 * @param cipher 密码机接口及设备句柄
		 * @param key 密钥数据
		 * @param iv 初始化变量
		 * @return
		 * @throws BaseCryptoException
		 */
		private byte[] myBigDataHmac(byte[] data, int alg,
				CipherInterfaceAndHandle cipher, byte[] key, byte[] iv)
				throws BaseCryptoException {
			// n is the chunk count rounded up: 9000 bytes give 3 updates of 4096, 4096 and 808
			// bytes, while 8192 bytes give 2 updates of 4096.
			int n = 0;
			if (data.length % 4096 == 0) {
				n = (data.length / 4096); // 判断数据分块数
			}else{
				n =(data.length / 4096) + 1;
			}
			
			byte[] MacResult = null;
			try{
				// 创建消息验证码
				MacCtx mac = cipher.getCipherInterface().macInit(
						cipher.getDeviceHandle(), alg, key, iv);
				// One MAC context spans all chunks on the same handle, so macFinal returns the MAC
				// of the whole input.
				byte[] block = new byte[4096];
				for (int i = 0; i < n; i++) {
					if ((i + 1) == n) { // 最后一个数据块
						byte[] blockLast = new byte[data.length
								- i * 4096];
						System.arraycopy(data, i * 4096,
								blockLast, 0, data.length - i * 4096);
						cipher.getCipherInterface().macUpdate(cipher.getDeviceHandle(), mac, blockLast);
					} else {
						System.arraycopy(data, i * 4096, block, 0,
								4096);
						cipher.getCipherInterface().macUpdate(cipher.getDeviceHandle(), mac, block);
					}
				}
				
				MacResult = cipher.getCipherInterface().macFinal(cipher.getDeviceHandle(),
						mac);
			}catch(CryptoException e){
				throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
			}
			

			return MacResult;
		}
		
		/**
		 * MAC运算（CBC MAC或HMAC算法，HASH算法时计算摘要）
		 */
		public byte[] mac(SymmetricKey symKey, byte[] plainData)
				throws BaseCryptoException {
			byte[] result = null;
			int retryCount = 0;
			this.checkInterfaceInit();
			for (retryCount = 0; retryCount < RETRYNUM; retryCount++) {
				try {
					result = this.mac0(symKey, plainData);
					break;
				} catch (DisconnectHSMException e) {
					continue;
				} catch (BaseCryptoException e) {
					throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
				}
			}
			if (retryCount == RETRYNUM) {
				throw new BaseCryptoException(String.valueOf(1), "mac 重试["+retryCount+"]次，没有可用加密机");
			}
			return result;
		}
		
		/**
		 * Three paths by alg: the six hash ids 327681 to 327686 return a digest of plainData and
		 * ignore the key; 262145 and 262146 use the device's mac call on unpadded data, streamed
		 * beyond 4096 bytes; any other alg pads the data and returns a CBC-MAC from myCBCMac.
		 */
		private byte[] mac0(SymmetricKey symKey, byte[] plainData)
				throws BaseCryptoException, DisconnectHSMException {
			int alg = 0; // 转换后的算法标识
			byte[] result = null; // 计算结果
			byte[] padData = null; // PAD补齐后的数据
			int padTag = 0;// 填充标识
			byte[] key = null; // 对称密钥
			byte[] iv = null; // 初始变量
			byte[] macData = null; //计算得到的MAC数据
			if (plainData == null) {
				throw new BaseCryptoException(String.valueOf(1),
						"MAC运算时：输入参数[plainData]：明文数据信息为空！");
			}
			// The hash path runs before the alg and key checks, so a hash alg works with a null
			// key, and digest0's DisconnectHSMException passes straight up to mac for a retry.
			if (symKey.getalg() == 327681
					|| symKey.getalg() == 327682
					|| symKey.getalg() == 327683
					|| symKey.getalg() == 327684
					|| symKey.getalg() == 327685
					|| symKey.getalg() == 327686) {
				result = this.digest0(symKey.getalg(), plainData);
				return result;
			}
			if (symKey.getalg() <=0) {
				throw new BaseCryptoException(String.valueOf(1), "MAC运算时：输入参数Mac算法["
						+ symKey.getalg() + "]不合法");
			}
			if(symKey.getkey() == null){
				throw new BaseCryptoException(String.valueOf(1), "MAC运算时：输入参数Mac密钥为空");
			}
			//判断是否n长度的密钥以向量做相应的处理
			iv = Convert.getiv(symKey.getalg(),symKey.getkey());
			// Convert derives IV and key from the same key bytes for every non-hash alg; the key
			// index is used only on the CBC path below.
			key = Convert.getKey(symKey.getalg(),symKey.getkey());
			if(key == null){
				throw new BaseCryptoException(String.valueOf(1), "MAC运算时：转换后的key为空");
			}
			
			if (symKey.getalg() == 262145
					|| symKey.getalg() == 262146) {
				try{
					// 获取算法
					alg = Convert.getMacAlg(symKey.getalg());
					
					if (alg <=0) {
						throw new BaseCryptoException(String.valueOf(1), "MAC运算时：转换后的alg=["
								+ alg + "]不合法");
					}
				}
				catch(BaseCryptoException e)
				{
					throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
				}
			} else {// CBC MAC
				try{
					// 获取算法
					alg = Convert.getMacAlg(symKey.getalg());
					if (alg <= 0) {
						throw new BaseCryptoException(String.valueOf(1), "MAC运算时：转换后的算法alg["
								+ alg + "]不合法");
					}
					
					//获取Pad填充标识
					padTag = Convert.getPadTag(alg);
					if (padTag == 8 || padTag == 16) { // 数据填充
						// 将原始数据填充
						padData = Convert.dataPadAdd(padTag, plainData);

						if (padData == null) {
							throw new BaseCryptoException(String.valueOf(1), "MAC运算时：PAD后的数据为空");
						}
					}
					else
					{
						throw new BaseCryptoException(String.valueOf(1), "MAC运算时：PadTag=[" + padTag + "]不是8也不是16");
					}
				}
				catch(BaseCryptoException e)
				{
					throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
				}	
			}

			CipherInterfaceAndHandle  cipher = this.myGetCipherInterfaceAndHandle();
			try {
				// 进行MAC运算
				if ((symKey.getalg() == 262145)
						|| (symKey.getalg() == 262146)) {
					
					// The 4096-byte threshold is applied to the unpadded plainData, since this
					// path never pads.
					if (plainData.length <= 4096) // 数据长度不大于4096字节
					{
						// 进行MAC运算
						macData = cipher.getCipherInterface().mac(cipher.getDeviceHandle(),
								alg, key, iv, plainData);
					}
					else
					{
						macData = myBigDataHmac(plainData, alg, cipher, key, iv);
					}
					
					if (macData == null) {
						throw new BaseCryptoException(String.valueOf(1), "MAC运算时：获取MAC值数据为空,算法alg=[" + symKey.getalg() + "]");
					}
				}
				else
				{
					// The CBC path passes the key index to the device together with the converted
					// key and the padded data.
					macData = myCBCMac(padData, cipher, alg, symKey.getkeyNum(),key, iv);
				}

			} catch (Exception e) {
				try {
					this.checkHsmAvailability(cipher);
				} catch (DisconnectHSMException e1) {
					this.freeHandle(cipher, false);
					cipher = null;
					throw e1;
				}
				if (!compareExceptionMessage(e.getMessage())) {
					throw new BaseCryptoException(String.valueOf(1), e.getMessage()+"算法alg=[" + symKey.getalg() + "]", e);
				} else {
					this.freeHandle(cipher, false);
					cipher = null;
					throw new DisconnectHSMException("");
				}
			} finally {
				// 释放加密机句柄
				if(cipher != null){
					this.freeHandle(cipher, true);
				}
			}

			//返回Mac值
			return macData;
		}
		
		/**
		 * MAC验证（重新计算MAC并与输入的MAC值比较）
		 */
		public boolean verifyMac(SymmetricKey symKey, byte[] plainData,
				byte[] macData) throws BaseCryptoException {
			boolean result = false; // 比较结果
			// These checks run before checkInterfaceInit, so argument errors show even when
			// uninitialised; a hash alg still needs a non-null key here, although mac itself would
			// ignore it.
			if (symKey.getalg()<=0) {
				throw new BaseCryptoException(String.valueOf(1), "verifyMac运算时：输入参数,算法=[" + symKey.getalg() + "]不合法");
			}
			if(symKey.getkey() == null){
				throw new BaseCryptoException(String.valueOf(1), "verifyMac运算时：输入参数[symKey.getkey()]  对称密钥为空");
			}
			if (plainData == null) {
				throw new BaseCryptoException(String.valueOf(1),
						"verifyMac运算时：输入参数[plainData]：明文数据信息为空");
			}
			if (macData == null) {
				throw new BaseCryptoException(String.valueOf(1),
						"verifyMac运算时：输入参数[macData]：Mac值信息为空");
			}
			this.checkInterfaceInit();
			BaseCrypto crypto = new BaseCrypto();
			// 生成Mac
			byte[] mac = crypto.mac(symKey, plainData);
			// Arrays.equals also compares lengths, so a truncated MAC fails instead of matching a
			// prefix.
			result = Arrays.equals(mac, macData);
			return result;
		}
		
		 /** * SM3摘要运算(产生Hash摘要) 
		  *  @param alg 算法表示  
		  * @param idflg 摘要ID标志
		  * @param keyIndex 密钥类型(0:外部公钥   >0  内部公钥)
		  * @param pubkey 公钥值
		  * @param plainData 明文数据
		  * @return 摘要值
		  *  
		  **/
		public byte[] digestSM3(int alg,int idflg,int keyIndex,byte[] pubkey,byte[] plainData) 
				throws BaseCryptoException
		{
			byte[] resultData = null;
			int retryCount = 0;
			// There is no checkInterfaceInit call here; digestSM30 validates its arguments and
			// myGetCipherInterfaceAndHandle then performs the init check.
			for(retryCount=0;retryCount<RETRYNUM;retryCount++)
			{
				try
				{
					resultData = digestSM30(alg, idflg, keyIndex, pubkey,plainData);
					break;
				}
				catch (DisconnectHSMException e) 
				{
					continue;
				}
				catch (BaseCryptoException e)
				{
					throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
				}
			}
			if(retryCount == RETRYNUM)
			{
				throw new BaseCryptoException(String.valueOf(1), "digestSM3 重试["+retryCount+"]次，没有可用加密机");
			}
				return resultData;
			
		}
		
		/**
		 * Computes an SM3 digest bound to a public key: the device context is initialised with
		 * idflg, a fixed 16-byte ID, the key index and, for index 0, the key parsed from pubkey;
		 * then it is updated once with all of plainData and finalised.
		 */
		private byte[] digestSM30(int alg,int idflg,int keyIndex,byte[] pubkey,byte[] plainData) 
				throws BaseCryptoException,DisconnectHSMException
				{
			byte[] result = null; // 摘要结果
			int cssphashalg = 0; // CSSP摘要算法
			SM3Ctx handle;
			SM2PublicKey pk=null;
					
				if(alg<=0){
					throw new BaseCryptoException(String.valueOf(1), "SM3摘要运算时：输入参数alg=["+alg+"]不合法");
				}
				if(keyIndex<=0&&pubkey==null){
					throw new BaseCryptoException(String.valueOf(1), "SM3摘要运算时：输入参数密钥索引号=["+keyIndex+"]不合法");
				}
				// Only 33 is accepted, so priKeySign0 and pubKeyVerify0 always pass 33.
				if(idflg!=33) {
					throw new BaseCryptoException(String.valueOf(1), "SM3摘要运算时：输入参数摘要ID标志=["+idflg+"]不合法");
				}
				if (plainData == null) {
					throw new BaseCryptoException(String.valueOf(1), "SM3摘要运算时：输入参数[plainData]：明文数据信息为空");
				}
				try {
					cssphashalg = Convert.getCSSPHashAlg(alg);
					if (cssphashalg <= 0) {
						throw new BaseCryptoException(String.valueOf(1), "SM3摘要运算时：转换后的算法类型错误");
					}
				} catch (BaseCryptoException e) {
					throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
				}
			
			CipherInterfaceAndHandle  cipher = this.myGetCipherInterfaceAndHandle();
			try {
				if (keyIndex == 0) {
					// Parsing happens inside the try, so a malformed pubkey also goes through the
					// HSM probe before it is reported.
					pk = Convert.makeSM2PublicKey(pubkey);

				}
				// The fixed ID bytes and the value 7 reach sm3Init unchanged; signer and verifier
				// get the same ones because both compute through this method.
				handle = cipher.getCipherInterface()
						.sm3Init(cipher.getDeviceHandle(), idflg,
								"1234567812345678".getBytes(),
								keyIndex, 7,
								pk);
				if (handle == null) {
					throw new BaseCryptoException(String.valueOf(1), "摘要运算时：shCtx为空");
				}
				cipher.getCipherInterface().sm3Update(
								cipher.getDeviceHandle(), 
								handle,plainData);
				result = cipher.getCipherInterface()
						.sm3Final(cipher.getDeviceHandle(),
								handle);
			} catch (Exception e) {
				try {
					this.checkHsmAvailability(cipher);
				} catch (DisconnectHSMException e1) {
					this.freeHandle(cipher, false);
					cipher = null;
					throw e1;
				}
				if (!compareExceptionMessage(e.getMessage())) {
					throw new BaseCryptoException(String.valueOf(1), e.getMessage() + "idFlag=["
							+ idflg + "],keyIndex=[" + keyIndex + "]",
							e);
				} else {
					this.freeHandle(cipher, false);
					cipher = null;
					throw new DisconnectHSMException("");
				}
			} finally {
				// 释放加密机句柄
				if(cipher != null){
					this.freeHandle(cipher, true);
				}
			}
			
			return result;
				}

	
	/**
	 * 生成摘要
	 * @param alg 摘要算法
	 * @param plainData 待运算的明文数据
	 * @return byte[] 摘要结果
	 * @throws BaseCryptoException
	 */
	public byte[] digest(int alg, byte[] plainData) throws BaseCryptoException { 
		
		byte[] hash = null;
		int i = 0;
		// Loop form shared by the later wrappers: success reaches break, a lost HSM continues with
		// another attempt, and any other error is wrapped once more and ends the loop.
		for(; i < RETRYNUM; i++) {
			try{
				hash = this.digest0(alg, plainData);
			} catch (DisconnectHSMException dhe) {
				continue;
			} catch (BaseCryptoException bce) {
				throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
			}
			break;
		}
		
		if (i == RETRYNUM)
			throw new BaseCryptoException(String.valueOf(1), "digest 重试[" + i + "]次，没有可用加密机");
		
		return hash;
	}
	
	/**
	 * 生成摘要
	 * @param alg 摘要算法
	 * @param plainData 待运算的明文数据
	 * @return byte[] 摘要结果
	 * @throws BaseCryptoException
	 */
	private byte[] digest0(int alg, byte[] plainData) throws BaseCryptoException, DisconnectHSMException {
		if (alg <= 0) {
			throw new BaseCryptoException(String.valueOf(1), "摘要运算时：输入参数[alg]=[" + alg + "]不合法");
		}
		if (plainData == null) {
			throw new BaseCryptoException(String.valueOf(1), "摘要运算时：输入参数[plainData]：明文数据信息为空");
		}
		
		int cssphashalg = 0;
		//转换摘要算法，映射到加密机上使用的摘要算法类型
		try {
			// Maps the caller's alg to the device's hash id; both the input alg and the mapped
			// value must be positive.
			cssphashalg = Convert.getCSSPHashAlg(alg);
			if (cssphashalg <= 0) {
				throw new BaseCryptoException(String.valueOf(1), "摘要运算时：转换后的算法=[" + cssphashalg +"]不合法！");
			}
		} catch (BaseCryptoException bce) {
			throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
		} 
		
		byte[] hash = null;
		CipherInterfaceAndHandle caah = null;
		//获取一个加密机提供的接口和一个handle，即从连接池中获取一个连接
		caah = myGetCipherInterfaceAndHandle();
		try {
			//调用加密机产生摘要
			hash = caah.getCipherInterface().digest(caah.getDeviceHandle(), cssphashalg, plainData);
			if (hash == null)
				throw new BaseCryptoException(String.valueOf(1), "摘要运算时：Hash值为空");
		} catch (Exception e) {
			try {
				checkHsmAvailability(caah);
			} catch (DisconnectHSMException ce) {
				freeHandle(caah, false);
				//连接已释放，finally中不再释放
				caah = null;
				throw ce;
			}
			//判断异常是否是外部异常，不是则继续抛出异常
			if (compareExceptionMessage(e.getMessage())) {
				freeHandle(caah, false);
				caah = null;
				throw new DisconnectHSMException("");
			} else {
				throw new BaseCryptoException(String.valueOf(1), e.getMessage() + "算法=[" + alg + "]", e);
			}
		} finally {
			//释放加密机的连接handle
			if (null != caah) freeHandle(caah, true);
		}
		
		return hash;
	}
	
	/**
	 * 对称加/解密初始化
	 * @param alg 对称算法
	 * @param keyIndex 密钥存储索引
	 * @param keyVal 对称密钥内容
	 * @param iv 初始化向量
	 * @param flag 加解密标志:0或1
	 * @return 加/解密环境信息
	 * @throws BaseCryptoException
	 */
	public SymCtx symEncOrDecInit(int alg, int keyIndex, byte[] keyVal, byte[] iv, int flag) throws BaseCryptoException {
		//检验加密机接口是否已经初始化
		this.checkInterfaceInit();
		
		// Returns a device context that the caller then passes to symEncOrDecUpdate and, to
		// finish, symEncOrDecFinal.
		SymCtx symCtx = null;
		int i = 0;
		for(; i < RETRYNUM; i++) {
			try{
				symCtx = this.symEncOrDecInit0(alg, keyIndex, keyVal, iv, flag);
			} catch (DisconnectHSMException dhe) {
				continue;
			} catch (BaseCryptoException bce) {
				throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
			}
			break;
		}
		
		if (i == RETRYNUM)
			throw new BaseCryptoException(String.valueOf(1), "symEncOrDecInit 重试[" + i + "]次，没有可用加密机");
		
		return symCtx;
	}
	
	/**
	 * 对称加/解密初始化
	 * @param alg 对称算法
	 * @param keyIndex 密钥存储索引
	 * @param keyVal 对称密钥内容
	 * @param iv 初始化向量
	 * @param flag 加解密标志:0或1
	 * @return 加/解密环境信息
	 * @throws BaseCryptoException
	 */
	private SymCtx symEncOrDecInit0(int alg, int keyIndex, byte[] keyVal, byte[] iv, int flag) 
											throws BaseCryptoException, DisconnectHSMException {
		// flag must be exactly 0 or 1; it is checked before any key or alg check.
		if (flag != 0 && flag != 1)
			throw new BaseCryptoException(String.valueOf(1), "对称加解密Init：输入参数[encFlag]=[" + flag + "]加解密标志非法");
		//密钥索引和密钥至少要有一个为真值
		if (keyIndex <= 0 && keyVal == null)
			throw new BaseCryptoException(String.valueOf(1), "对称加解密Init： 输入参数：对称密钥内容为空");
		if (alg <= 0)
			throw new BaseCryptoException(String.valueOf(1), "对称加解密Init：输入参数 ：对称算法=[" + alg + "]不合法");
		
		//对称加/解密算法
		int cssSymAlg = 0;
		//转换对称算法的格式与加密机适用的匹配起来
		try {
			cssSymAlg = Convert.getCSSPSymmAlg(alg);
			if (cssSymAlg <= 0)
				throw new BaseCryptoException(String.valueOf(1), "对称加解密Init：转换出来的算法=[" + cssSymAlg + "]不合法");
		} catch (BaseCryptoException bce) {
			throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
		} 
		
		SymCtx symCtx = null;
		CipherInterfaceAndHandle caah = null;
		//获取一个加密机提供的接口和一个handle，即从连接池中获取一个连接
		caah = myGetCipherInterfaceAndHandle();
		try {
			//调用加密机加/解密初始化
			int mode = 0;
			// flag 0 is sent to symmetricInit as mode 1 and flag 1 as mode 0, so the caller's flag
			// and the device's mode argument run in opposite directions.
			if (flag == 0)
				mode = 1;
			else
				mode = 0;
			// The handle goes back to the pool right after init, so later Update and Final calls
			// on this context run on whichever handle they take next.
			symCtx = caah.getCipherInterface().symmetricInit(caah.getDeviceHandle(), mode, 0, cssSymAlg, keyIndex, keyVal, iv);
			if (symCtx == null) 
				throw new BaseCryptoException(String.valueOf(1), "对称加解密Init：返回的对称加密初始化句柄错误(为空)");
		} catch (Exception e) {
			try {
				checkHsmAvailability(caah);
			} catch (DisconnectHSMException ce) {
				freeHandle(caah, false);
				//连接已释放，finally中不再释放
				caah = null;
				throw ce;
			}
			//判断异常是否是外部异常，不是则继续抛出异常
			if (compareExceptionMessage(e.getMessage())) {
				freeHandle(caah, false);
				caah = null;
				throw new DisconnectHSMException("");
			} else {
				throw new BaseCryptoException(String.valueOf(1), e.getMessage() + "alg=[" + alg + "],keyIndex=[" + keyIndex + "]", e);
			}
		} finally {
			//释放加密机的连接handle
			if (null != caah) freeHandle(caah, true);
		}
		
		return symCtx;
	}
	
	/**
	 * 对称加/解密处理
	 * @param ctx 加/解密环境信息 
	 * @param src 待加/解密数据
	 * @return 加/解密后的结果
	 * @throws BaseCryptoException
	 */
	public byte[] symEncOrDecUpdate(SymCtx ctx, byte[] src) throws BaseCryptoException {
		//检验加密机接口是否已经初始化
		this.checkInterfaceInit();
		
		byte[] dest = null;
		int i = 0;
		for(; i < RETRYNUM; i++) {
			try{
				dest = this.symEncOrDecUpdate0(ctx, src);
			} catch (DisconnectHSMException dhe) {
				continue;
			} catch (BaseCryptoException bce) {
				throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
			}
			break;
		}
		
		if (i == RETRYNUM)
			throw new BaseCryptoException(String.valueOf(1), "symEncOrDecUpdate 重试[" + i + "]次，没有可用加密机");
		
		return dest;
	}
	
	/**
	 * 对称加/解密处理
	 * @param ctx 加/解密环境信息 
	 * @param src 待加/解密数据
	 * @return 加/解密后的结果
	 * @throws BaseCryptoException
	 */
	private byte[] symEncOrDecUpdate0(SymCtx ctx, byte[] src) throws BaseCryptoException, DisconnectHSMException {
		
		if (ctx == null)
			throw new BaseCryptoException(String.valueOf(1), "对称加解密Update：输入参数[initCtx]：加解密句柄为空");
		if (src == null)
			throw new BaseCryptoException(String.valueOf(1), "对称加解密Update： 输入参数[inData]  待运算数据为空");
		
		byte[] dest = null;
		CipherInterfaceAndHandle caah = null;
		//获取一个加密机提供的接口和一个handle，即从连接池中获取一个连接
		caah = myGetCipherInterfaceAndHandle();
		try {
			//调用加密机数据加/解密处理
			dest = caah.getCipherInterface().symmetricUpdate(caah.getDeviceHandle(), ctx, src);
			// Data is passed whole, with no padding and no chunking, unlike symEncrypt0; a null
			// result from the device is treated as an error and goes through the probe.
			if (dest == null)
				throw new BaseCryptoException(String.valueOf(1), "对称加解密Update：返回的对称加解密数据错误(为空)");
		} catch (Exception e) {
			try {
				checkHsmAvailability(caah);
			} catch (DisconnectHSMException ce) {
				freeHandle(caah, false);
				//连接已释放，finally中不再释放
				caah = null;
				throw ce;
			}
			//判断异常是否是外部异常，不是则继续抛出异常
			if (compareExceptionMessage(e.getMessage())) {
				freeHandle(caah, false);
				caah = null;
				throw new DisconnectHSMException("");
			} else {
				throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
			}
		} finally {
			//释放加密机的连接handle
			if (null != caah) freeHandle(caah, true);
		}
		
		return dest;
	}
	
	/**
	 * 对称加解密Final
	 * @param ctx 对称加/解密句柄
	 * @param src 数据域
	 * @return byte[] 数据处理后的结果
	 * @throws BaseCryptoException
	 */
	public byte[] symEncOrDecFinal(SymCtx ctx, byte[] src) throws BaseCryptoException {
		//检验加密机接口是否已经初始化
		this.checkInterfaceInit();
		
		byte[] dest = null;
		int i = 0;
		for(; i < RETRYNUM; i++) {
			try{
				dest = this.symEncOrDecFinal0(ctx, src);
			} catch (DisconnectHSMException dhe) {
				continue;
			} catch (BaseCryptoException bce) {
				throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
			}
			break;
		}
		
		if (i == RETRYNUM)
			throw new BaseCryptoException(String.valueOf(1), "symEncOrDecFinal 重试[" + i + "]次，没有可用加密机");
		
		return dest;
	}
	
	/**
	 * 对称加解密Final
	 * @param ctx 对称加/解密句柄
	 * @param src 数据域
	 * @return byte[] 数据处理后的结果
	 * @throws BaseCryptoException
	 */
	private byte[] symEncOrDecFinal0(SymCtx ctx, byte[] src) throws BaseCryptoException, DisconnectHSMException {
		
		if (ctx == null)
			throw new BaseCryptoException(String.valueOf(1), "对称加解密Final：输入参数[initCtx]：加解密句柄为空");
		// src must not be null, so a caller with no trailing data passes an empty array.
		if (src == null)
			throw new BaseCryptoException(String.valueOf(1), "对称加解密Final： 输入参数[inData]  待运算数据为空 ");
		
		byte[] dest = null;
		CipherInterfaceAndHandle caah = null;
		//获取一个加密机提供的接口和一个handle，即从连接池中获取一个连接
		caah = myGetCipherInterfaceAndHandle();
		try {
			//调用加密机数据加/解密处理结束
			dest = caah.getCipherInterface().symmetricFinal(caah.getDeviceHandle(), ctx, src);
			if (dest == null)
				throw new BaseCryptoException(String.valueOf(1), "对称加解密Final：返回的对称加解密数据错误(为空)");
		} catch (Exception e) {
			try {
				checkHsmAvailability(caah);
			} catch (DisconnectHSMException ce) {
				freeHandle(caah, false);
				//连接已释放，finally中不再释放
				caah = null;
				throw ce;
			}
			//判断异常是否是外部异常，不是则继续抛出异常
			if (compareExceptionMessage(e.getMessage())) {
				freeHandle(caah, false);
				caah = null;
				throw new DisconnectHSMException("");
			} else {
				throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
			}
		} finally {
			//释放加密机的连接handle
			if (null != caah) freeHandle(caah, true);
		}
		
		return dest;
	}
	
	/**
	 * 获取一个用于运算多个数据块的同一个摘要的摘要环境句柄; 
	 * @param alg 摘要算法
	 * @return 摘要环境句柄
	 * @throws BaseCryptoException
	 */
	public HashCtx digsetInit(int alg) throws BaseCryptoException {
		//检验加密机接口是否已经初始化
		this.checkInterfaceInit();

		// Starts a multi-part digest; the context is then passed to digsetUpdate for each block
		// and to digsetFinal once at the end.
		HashCtx ctx = null;
		int i = 0;
		for(; i < RETRYNUM; i++) {
			try{
				ctx = this.digsetInit0(alg);
			} catch (DisconnectHSMException dhe) {
				continue;
			} catch (BaseCryptoException bce) {
				throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
			}
			break;
		}
		
		if (i == RETRYNUM)
			throw new BaseCryptoException(String.valueOf(1), "digsetInit 重试[" + i + "]次，没有可用加密机");
		
		return ctx;
	}
	
	/**
	 * 获取一个用于运算多个数据块的同一个摘要的摘要环境句柄; 
	 * @param alg 摘要算法
	 * @return 摘要环境句柄
	 * @throws BaseCryptoException
	 */
	private HashCtx digsetInit0(int alg) throws BaseCryptoException, DisconnectHSMException {
		if (alg <= 0)
			throw new BaseCryptoException(String.valueOf(1), "摘要运算Init：输入参数[alg]=[" + alg + "]摘要算法非法");
		
		//转换摘要算法，映射到加密机上使用的摘要算法类型
		int cssphashalg = 0;
		try {
			cssphashalg = Convert.getCSSPHashAlg(alg);
			if (cssphashalg <= 0)
				throw new BaseCryptoException(String.valueOf(1), "摘要运算Init：转换后的算法类型错误");
		} catch (BaseCryptoException bce) {
			throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
		} 
		
		HashCtx ctx = null;
		CipherInterfaceAndHandle caah = null;
		//获取一个加密机提供的接口和一个handle，即从连接池中获取一个连接
		caah = myGetCipherInterfaceAndHandle();
		try {
			//调用加密机摘要算法的初始化
			ctx = caah.getCipherInterface().digestInit(caah.getDeviceHandle(), cssphashalg);
			if (ctx == null)
				throw new BaseCryptoException(String.valueOf(1), "摘要运算Init：Hash返回的句柄为空");
		} catch (Exception e) {
			try {
				checkHsmAvailability(caah);
			} catch (DisconnectHSMException ce) {
				freeHandle(caah, false);
				//连接已释放，finally中不再释放
				caah = null;
				throw ce;
			}
			//判断异常是否是外部异常，不是则继续抛出异常
			if (compareExceptionMessage(e.getMessage())) {
				freeHandle(caah, false);
				caah = null;
				throw new DisconnectHSMException("");
			} else {
				throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
			}
		} finally {
			//释放加密机的连接handle
			if (null != caah) freeHandle(caah, true);
		}
		
		return ctx;
	}
	
	/**
	 * 运算单个数据块的摘要; 
	 * @param src 待运算数据
	 * @param ctx 摘要环境句柄
	 * @throws BaseCryptoException
	 */
	public void digsetUpdate(HashCtx ctx,byte[] src) throws BaseCryptoException {
		//检验加密机接口是否已经初始化
		this.checkInterfaceInit();
		
		int i = 0;
		for(; i < RETRYNUM; i++) {
			try{
				this.digsetUpdate0(ctx, src);
			} catch (DisconnectHSMException dhe) {
				continue;
			} catch (BaseCryptoException bce) {
				throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
			}
			break;
		}
		
		if (i == RETRYNUM)
			throw new BaseCryptoException(String.valueOf(1), "digsetUpdate 重试[" + i + "]次，没有可用加密机");
	}


    /**
     * @note 摘要运算Update
     */
    private void digsetUpdate0(HashCtx ctx, byte[] data) throws BaseCryptoException, DisconnectHSMException {
        if(ctx == null)
            throw new BaseCryptoException(String.valueOf(1), "摘要运算Update：输入参数[HashInit]：摘要运算初始化句柄非法");
        // Each update takes and releases its own handle, so the blocks of one digest may run on
        // different handles.
        CipherInterfaceAndHandle gmcih = myGetCipherInterfaceAndHandle();
        try {
            gmcih.getCipherInterface().digestUpdate(gmcih.getDeviceHandle(), ctx, data);
        } catch (Exception ex) {
            try {
                checkHsmAvailability(gmcih);
            } catch (DisconnectHSMException ex1) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw ex1;
            }
            if (compareExceptionMessage(ex.getMessage())) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw new DisconnectHSMException("");
            } else {
                throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
            }
        } finally {
            // a handle already released as unavailable is not released again
            if (gmcih != null) {
                BaseCrypto.this.freeHandle(gmcih, true);
            }
        }
    }

    /**
     * @note 摘要运算Final
     */
    public byte[] digsetFinal(HashCtx hc) throws BaseCryptoException {
        // Retry wrapper for digsetFinal0; the result is returned without a null check at this
        // level.
        byte[] dRet = null;

        checkInterfaceInit();
        int nRetry = 0;
        for (nRetry = 0; nRetry < RETRYNUM; nRetry++) {
            try {
                dRet = digsetFinal0(hc);
                break;
            } catch (DisconnectHSMException e) {
                continue;
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }

        if (nRetry == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "digsetFinal 重试[" + nRetry + "]次，没有可用加密机");
        }
        return dRet;
    }

    private byte[] digsetFinal0(HashCtx hc) throws BaseCryptoException, DisconnectHSMException {
        if (hc == null)
            throw new BaseCryptoException(String.valueOf(1), "摘要运算Final：输入参数[HashInit]：摘要运算初始化句柄非法");
        CipherInterfaceAndHandle gmcih = myGetCipherInterfaceAndHandle();
        try {
            byte[] dRet = gmcih.getCipherInterface().digestFinal(gmcih.getDeviceHandle(), hc);
            return dRet;
        } catch (Exception ex) {
            try {
                checkHsmAvailability(gmcih);
            } catch (DisconnectHSMException ex1) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw ex1;
            }
            if (compareExceptionMessage(ex.getMessage())) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw new DisconnectHSMException("");
            } else {
                throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
            }
        } finally {
            if (gmcih != null) {
                BaseCrypto.this.freeHandle(gmcih, true);
            }
        }
    }

    /**
     * @note Mac运算Init
     */
    public MacCtx macInit(int alg, byte[] key, byte[] iv) throws BaseCryptoException {
        // Retry wrapper for macInit0; the returned context is then used with macUpdate and
        // macFinal.
        MacCtx mc = null;
        checkInterfaceInit();
        int nRetry = 0;
        for (nRetry = 0; nRetry < RETRYNUM; nRetry++) {
            try {
                mc = macInit0(alg, key, iv);
                break;
            } catch (DisconnectHSMException e) {
                continue;
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }
        if (nRetry == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "macInit 重试[" + nRetry + "]次，没有可用加密机");
        }
        return mc;
    }

    private MacCtx macInit0(int alg, byte[] key, byte[] iv) throws BaseCryptoException, DisconnectHSMException {
        if (alg <= 0) {
            throw new BaseCryptoException(String.valueOf(1), "Mac运算Init：输入参数[alg]="+"["+alg+"]Mac运算算法非法");
        }
        // Converted outside the try, so a mapping failure is a BaseCryptoException that needs no
        // handle release.
        int macAlg = Convert.getMacAlg(alg);
        CipherInterfaceAndHandle gmcih = myGetCipherInterfaceAndHandle();
        try {
            MacCtx mc0 = gmcih.getCipherInterface().macInit(gmcih.getDeviceHandle(), macAlg, key, iv);
            return mc0;
        } catch (Exception ex) {
            try {
                checkHsmAvailability(gmcih);
            } catch (DisconnectHSMException ex1) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw ex1;
            }
            if (compareExceptionMessage(ex.getMessage())) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw new DisconnectHSMException("");
            } else {
                throw new BaseCryptoException(String.valueOf(1), "Mac运算Init：alg = [" + alg + "], " + ex.getMessage(), ex);
            }
        } finally {
            if (gmcih != null) {
                BaseCrypto.this.freeHandle(gmcih, true);
            }
        }
    }

    /**
     * @note Mac运算Update
     */
    public void macUpdate(MacCtx mc, byte[] data) throws BaseCryptoException {
        // Retry wrapper for macUpdate0; a retried update runs again with the same context on a new
        // handle.
        checkInterfaceInit();
        int nRetry = 0;
        for (nRetry = 0; nRetry < RETRYNUM; nRetry++) {
            try {
                macUpdate0(mc, data);
                break;
            } catch (DisconnectHSMException e) {
                continue;
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }
        if (nRetry == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "macUpdate 重试[" + nRetry + "]次，没有可用加密机");
        }
    }

    private void macUpdate0(MacCtx mc, byte[] data) throws BaseCryptoException, DisconnectHSMException {
        if (mc == null)
            throw new BaseCryptoException(String.valueOf(1), "Mac运算Update：输入参数[context]：Mac运算句柄为空");
        if (data == null)
            throw new BaseCryptoException(String.valueOf(1), "Mac运算Update：输入参数[HashInit]：待Mac运算数据为空");
        CipherInterfaceAndHandle gmcih = myGetCipherInterfaceAndHandle();
        try {
            gmcih.getCipherInterface().macUpdate(gmcih.getDeviceHandle(), mc, data);
        } catch (Exception ex) {
            try {
                checkHsmAvailability(gmcih);
            } catch (DisconnectHSMException ex1) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw ex1;
            }
            if (compareExceptionMessage(ex.getMessage())) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw new DisconnectHSMException("");
            } else {
                throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
            }
        } finally {
            if (gmcih != null) {
                BaseCrypto.this.freeHandle(gmcih, true);
            }
        }
    }

    /**
     * @note Mac运算Final
     */
    public byte[] macFinal(MacCtx mc) throws BaseCryptoException {
        // Retry wrapper for macFinal0; the MAC is returned as the device gives it.
        byte[] dRet = null;

        checkInterfaceInit();
        int nRetry = 0;
        for (nRetry = 0; nRetry < RETRYNUM; nRetry++) {
            try {
                dRet = macFinal0(mc);
                break;
            } catch (DisconnectHSMException e) {
                continue;
            } catch (BaseCryptoException e) {
                throw new BaseCryptoException(String.valueOf(1), e.getMessage(), e);
            }
        }

        if (nRetry == RETRYNUM) {
            throw new BaseCryptoException(String.valueOf(1), "macFinal 重试[" + nRetry + "]次，没有可用加密机");
        }
        return dRet;
    }

    private byte[] macFinal0(MacCtx mc) throws BaseCryptoException, DisconnectHSMException {
        if (mc == null)
            throw new BaseCryptoException(String.valueOf(1), "Mac运算Final：输入参数[context]：Mac运算句柄为空");
        CipherInterfaceAndHandle gmcih = myGetCipherInterfaceAndHandle();
        try {
            byte[] dRet = gmcih.getCipherInterface().macFinal(gmcih.getDeviceHandle(), mc);
            return dRet;
        } catch (Exception ex) {
            try {
                checkHsmAvailability(gmcih);
            } catch (DisconnectHSMException ex1) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw ex1;
            }
            if (compareExceptionMessage(ex.getMessage())) {
                BaseCrypto.this.freeHandle(gmcih, false);
                gmcih = null;
                throw new DisconnectHSMException("");
            } else {
                throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
            }
        } finally {
            if (gmcih != null) {
                BaseCrypto.this.freeHandle(gmcih, true);
            }
        }
    }

    /**
     * @note 获取证书算法类型
     */
    private String getCertKinds(byte[] Cert) throws BaseCryptoException {
        // Returns the JCA algorithm name of the certificate's public key; callers treat ECC as SM2
        // and any other name as RSA.
        if (Cert == null)
            throw new BaseCryptoException(String.valueOf(1), "获取证书算法类型：参数[PubCert]证书内容为空");
        PublicKey publickey = null;
        try {
            publickey = new CertDecode(Cert).getCertPublicKey();
        } catch (Exception ex) {
            throw new BaseCryptoException(String.valueOf(1), "获取证书算法类型：证书内容长度 = [" + Cert.length + "], " + ex.getMessage(), ex);
        }
        return publickey.getAlgorithm();
    }

    /**
     * @note 解析SM2 P12证书
     */
    private byte[] myGetSM2P12Info(PrivateKey pri, Certificate certificate) throws BaseCryptoException {
        // The result is 96 bytes: x at 0..31, y at 32..63 and private d at 64..95, with x and y
        // taken from the uncompressed 65-byte public point 0x04 || x || y.
        byte[] psm2keys;
        try {
            psm2keys = new byte[64 + 32];
            byte[] pd = DaKeyConverter.PriKeyJceKeyToSm2Key(pri);
            if (pd.length != 32) {
                throw new BaseCryptoException(String.valueOf(1), "解析SM2 P12证书时： 获取的SM2私钥D长度=[" + pd.length + "]不合法");
            }
            PublicKey pp = null;
            try {
                pp = new CertDecode(certificate.getEncoded()).getCertPublicKey();
            } catch (Exception ex) {
                throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
            }
            byte[] pbk = DaKeyConverter.PublicJceKeyToSm2Key(pp);
            if (pbk.length != 65 || pbk[0] != (byte) 0x04) {
                throw new BaseCryptoException(String.valueOf(1), "解析SM2 P12证书时： 获取的SM2公钥长度不合法或格式错误");
            }
            System.arraycopy(pbk, 1, psm2keys, 0, 32);   //pbx
            System.arraycopy(pbk, 32 + 1, psm2keys, 32, 32);  //pby
            System.arraycopy(pd, 0, psm2keys, 64, 32);   //d
        } catch (IOException ex) {
            throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
        }
        return psm2keys;
    }

    /**
     * @note 获取证书签名算法OID
     */
    private String myGetCertSignAlgorithm(Certificate certificate) throws BaseCryptoException {
        String signAlgorithm = null;
        try {
            signAlgorithm = new CertDecode(certificate.getEncoded()).getCertAlgOID();
        } catch (Exception ex) {
            throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
        }
        return signAlgorithm;
    }

    /**
     * @note 解析RSA P12证书
     */
    private byte[] myGetRSAP12Info(PrivateKey pri) throws BaseCryptoException {
        // pri must be an RSAPrivateCrtKey; the cast throws ClassCastException for any other kind
        // of private key.
        RSAPrivateCrtKey jRSA = (RSAPrivateCrtKey) pri;
        int keyBits = 0;
        byte[] bn;
        bn = jRSA.getModulus().toByteArray();
        // toByteArray adds a sign byte when the top bit is set, so a 1024-bit modulus gives 129
        // bytes and a 2048-bit one 257; 128 and 256 are accepted too.
        if (bn.length != 129 && bn.length != 128) {
            if (bn.length != 257 && bn.length != 256) {
                throw new BaseCryptoException(String.valueOf(1), "myGetRSAP12Info " + "中私钥模长=[" + bn.length + "]不合法");
            } else {
                keyBits = 2048;
            }
        } else {
            keyBits = 1024;
        }
        byte[] bnn = Convert.certTerm129To128Or257To256Conversion(bn);
        byte[] be;
        byte[] bee = jRSA.getPublicExponent().toByteArray();
        be = new byte[256];
        int len = jRSA.getPublicExponent().toByteArray().length;
        // a 3-byte public exponent is right-aligned in the zero-filled buffer
        if (len == 3) {
            // Example: the exponent 65537 is the 3 bytes 01 00 01 and lands at be[253..255], the
            // rest of the 256-byte buffer staying zero.
            Arrays.fill(be, (byte) 0);
            System.arraycopy(bee, 0, be, be.length - 3, len);
        }

        byte[] bd = jRSA.getPrivateExponent().toByteArray();
        byte[] bdd = Convert.certTerm129To128Or257To256Conversion(bd);
        byte[] bp = jRSA.getPrimeP().toByteArray();
        // The five CRT values are each trimmed by certTerm65To64Or129To128Conversion, the
        // half-length counterpart of the conversion used for the modulus and private exponent.
        byte[] bpp = Convert.certTerm65To64Or129To128Conversion(bp);
        byte[] bq = jRSA.getPrimeQ().toByteArray();
        byte[] bqq = Convert.certTerm65To64Or129To128Conversion(bq);
        byte[] bdp = jRSA.getPrimeExponentP().toByteArray();
        byte[] bdpp = Convert.certTerm65To64Or129To128Conversion(bdp);
        byte[] bdq = jRSA.getPrimeExponentQ().toByteArray();
        byte[] bdqq = Convert.certTerm65To64Or129To128Conversion(bdq);
        byte[] bqinv = jRSA.getCrtCoefficient().toByteArray();
        byte[] bqinvv = Convert.certTerm65To64Or129To128Conversion(bqinv);

        RSAPrivateKey rsaPrivateKey = new RSAPrivateKey(keyBits,
                bnn,
                be,
                bdd,
                bpp,
                bqq,
                bdpp,
                bdqq,
                bqinvv);
        byte[] RSAPrivateKeyBytes = Convert.RSAPrivateKey2Byte(rsaPrivateKey);
        if (RSAPrivateKeyBytes == null) {
            throw new BaseCryptoException(String.valueOf(1), "解析RSA P12证书时：  将RSAPrivateKey转换成byte[] 出错");
        }

        return RSAPrivateKeyBytes;
    }

    /**
     * @note 解析P12证书
     */
    public P12Info getP12Info(byte[] p12cert, byte[] p12pw) throws BaseCryptoException {
        if (p12cert == null) {
            throw new BaseCryptoException(String.valueOf(1), "解析P12证书时：参数[p12Cert]证书内容为空");
        }
        if (p12pw == null) {
            throw new BaseCryptoException(String.valueOf(1), "解析P12证书时：参数[p12Pw]证书密码为空");
        }
        // The password bytes become a String in the platform default charset, and that String is
        // used both to load the store and to read the private key.
        String P12PW = new String(p12pw);
        P12Info p12info = new P12Info();
        Certificate c[];
        PrivateKey pri;
        byte psm2keys[];
        JDKPKCS12KeyStore4Cert ks;

        PFXDecode pfx = new PFXDecode();
        try {
            ks = pfx.keyStoreLoad(p12cert, P12PW);
            c = pfx.getCertificate(ks);
            pri = pfx.getPrivateKey(ks, P12PW);
        } catch (Exception ex) {
            throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
        }
        String algorithm = "";
        try {
            // Only the first certificate is examined for key type and signature algorithm; a store
            // with a second certificate is rejected further down.
            algorithm = this.getCertKinds(c[0].getEncoded());
        } catch (CertificateEncodingException ex) {
            throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
        }

        String signAlg = myGetCertSignAlgorithm(c[0]);
        int byteSignAlg = Convert.certSignAlg2BaseCryptoSignAlg(signAlg);
        p12info.setSingAlgorithm(byteSignAlg);

        // ECC selects the 96-byte SM2 key layout from myGetSM2P12Info; any other key name goes
        // through the RSA conversion.
        if (algorithm.equalsIgnoreCase("ECC")) {//SM2算法  ECC
            psm2keys = myGetSM2P12Info(pri, c[0]);
            p12info.setasymmetricAlg(131074);
        } else {  //RSA算法
            psm2keys = myGetRSAP12Info(pri);
            p12info.setasymmetricAlg(131073);
        }


        try {
            p12info.setpriKey(psm2keys);
            if (c.length >= 2) {
                // The certificate count is checked only after the private key has been converted,
                // so a store with two or more certificates fails at this point.
                throw new BaseCryptoException(String.valueOf(1), "解析P12证书时： 暂不支持解析两个公钥证书");
            } else {
                p12info.setcertInfo(c[0].getEncoded());
            }
        } catch (Exception ex) {
            throw new BaseCryptoException(String.valueOf(1), ex.getMessage(), ex);
        }
        return p12info;
    }


	/**
	 * 获取证书信息
	 * 
	 * @param cert 公钥证书
	 * @return 公钥证书信息对象
	 * @throws BaseCryptoException
	 */
	public CertInfo getCertInfo(byte[] cert) throws BaseCryptoException
	{
		if (cert == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"解析公钥证书时： 参数[cert]公钥证书内容为空");

		CertDecode certDecode = null;
		PublicKey publicKey = null;
		try
		{
			// Parsed once here for the public key and fields; getCertKinds below decodes the same
			// bytes again to read the algorithm name.
			certDecode = new CertDecode(cert);
			publicKey = certDecode.getCertPublicKey();
		} catch (Exception e)
		{
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		}

		CertInfo certInfo = new CertInfo();
		String keyType = getCertKinds(cert);

		byte[] pub = null;
		int signType = -1;

		String issuerDN = null;
		String subjectDN = null;
		Date endDate = null;
		Date startDate = null;
		byte[] sn = null;

		try
		{
			// 获取颁发者DN
			issuerDN = certDecode.getCertIssuer();

			// 获取证书持有者DN
			subjectDN = certDecode.getCertSubject();

			// 获取证书生效时间
			startDate = certDecode.getCertStartDate();

			// 获取证书过期时间
			endDate = certDecode.getCertEndDate();

			// 获取证书序列号
			BigInteger serialNumber = certDecode.getCertSerialNumber();
			sn = serialNumber.toByteArray();
		} catch (Exception e)
		{
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		}

		// The signature OID is mapped to this API's sign-algorithm number by Convert; that mapping
		// decides the value stored with setSingAlgorithm.
		signType = Convert.certSignAlg2BaseCryptoSignAlg(certDecode
				.getCertAlgOID());

		if (keyType.equalsIgnoreCase("ECC"))
		// 公钥为SM2
		{
			byte[] sm2PubBytes = null;
			byte[] sm2PubRealBytes = new byte[64];
			try
			{
				sm2PubBytes = DaKeyConverter.PublicJceKeyToSm2Key(publicKey);
			} catch (IOException e)
			{
				throw new BaseCryptoException(
						String.valueOf(1),
						e.getMessage(), e);
			}

			// 未压缩格式：0x04 || X(32) || Y(32)
			if ((sm2PubBytes.length != 65) || (sm2PubBytes[0] != 4)) {
				throw new BaseCryptoException(
						String.valueOf(1),
						"解析公钥证书时： 获取的SM2公钥长度不合法或格式错误");
			}
			
			System.arraycopy(sm2PubBytes, 1, sm2PubRealBytes, 0, 32);
			System.arraycopy(sm2PubBytes, 33, sm2PubRealBytes, 32, 32);
			pub = sm2PubRealBytes;
			certInfo.setasymmetricAlg(131074);
		} else
		// 公钥为RSA
		{
			java.security.interfaces.RSAPublicKey rsaPub = (java.security.interfaces.RSAPublicKey) publicKey;
			BigInteger rsaModulus = rsaPub.getModulus();

			byte[] rsaPubModulus = rsaModulus.toByteArray();

			// A full 1024- or 2048-bit modulus has its top bit set, so toByteArray gives 129 or
			// 257 bytes; any other length leaves keyLen at 0.
			int keyLen = 0;
			if (rsaPubModulus.length == 129) {
				keyLen = 1024;
			}
			if (rsaPubModulus.length == 257) {
				keyLen = 2048;
			}

			rsaPubModulus = Convert.certTerm129To128Or257To256Conversion(rsaPubModulus);

			BigInteger rsaPublicExponent = rsaPub.getPublicExponent();

			byte[] rsaPubExponent = rsaPublicExponent.toByteArray();

			// Only a 3-byte exponent is copied, right-aligned: 65537 fills the last three of the
			// 256 bytes.
			byte[] rsaPubExponent256 = new byte[256];

			int defaultExponentLen = rsaPub.getPublicExponent().toByteArray().length;

			// 公钥指数右对齐填充到256字节
			if (defaultExponentLen == 3)
			{
				Arrays.fill(rsaPubExponent256, (byte) 0);

				System.arraycopy(rsaPubExponent, 0, rsaPubExponent256,rsaPubExponent256.length - defaultExponentLen,defaultExponentLen);

			}

			RSAPublicKey rsaPublicKey3 = new RSAPublicKey(keyLen, rsaPubModulus,
					rsaPubExponent256);
			pub = Convert.RSAPublicKey2Byte(rsaPublicKey3);
			certInfo.setasymmetricAlg(131073);
		}

		certInfo.setSingAlgorithm(signType);
		certInfo.setpubKey(pub);

		// Both DNs are stored as bytes in the platform default charset.
		certInfo.setissuerDN(issuerDN.getBytes());

		certInfo.setsubjectDN(subjectDN.getBytes());

		certInfo.setendDate(endDate);
		certInfo.setstartDate(startDate);
		certInfo.setsn(sn);

		return certInfo;

	}

	/**
	 * 验证公钥证书有效性
	 * 
	 * @param certInfo 公钥证书
	 * @param rootInfo 根证书
	 * @param result   此参数目前为未定参数，先不使用
	 * @return 验证结果
	 * @throws BaseCryptoException
	 */
	public boolean verifyCert(byte[] certInfo, byte[] rootInfo, byte[] result)
			throws BaseCryptoException
	{

		if (certInfo == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"验证证书有效性时： " + "参数[certInfo]公钥证书内容为空");

		if (rootInfo == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"验证证书有效性时： " + "参数[rootInfo]根证书内容为空");


		// The result parameter is not used; CertVerify.verify gets the root first, then the
		// certificate, the engine and null.
		try
		{
			MyVerfiyEngine vme = new MyVerfiyEngine();
			CertVerify certVerify = new CertVerify();
			boolean ret = certVerify.verify(rootInfo, certInfo, vme, null);
			return ret;
		} catch (Exception e)
		{
			throw new BaseCryptoException(String.valueOf(1), e.getMessage(),e);
		}
	}

	/**
	 * 修改证书口令
	 * 
	 * @param p12cert   PFX证书
	 * @param oldPasswd 修改前证书口令
	 * @param newPasswd 修改后证书口令
	 * @return PFX证书
	 * @throws BaseCryptoException
	 */
	public byte[] modifyP12CertPasswd(byte[] p12cert, String oldPasswd,
			String newPasswd) throws BaseCryptoException
	{
		if (p12cert == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"修改证书口令时： " + "参数[p12cert]P12证书内容为空");

		if (oldPasswd == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"修改证书口令时： " + "参数[oldPasswd]原口令为空");

		if (newPasswd == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"修改证书口令时： " + "参数[newPasswd]新口令为空");

		// Identical old and new passwords are refused before the store is opened.
		if (oldPasswd.equals(newPasswd))
			throw new BaseCryptoException(
					String.valueOf(1),
					"修改证书口令时： " + "原口令与新口令相同");

		PFXDecode phd = new PFXDecode();
		try
		{
			return phd.modifyPasswd(p12cert, oldPasswd, newPasswd);
		} catch (UnrecoverableKeyException e)
		{
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		} catch (KeyStoreException e) {
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		} catch (IOException e) {
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		}
	}

	/**
	 * 添加安全节点与加密机池对应关系
	 * 
	 * @param secNodeAndHSMPoolRelation 安全节点与加密机池对应关系
	 * @throws BaseCryptoException
	 */
	public void addSecNodeAndHSMPoolRelation(
			SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation)
			throws BaseCryptoException
	{
		if (secNodeAndHSMPoolRelation.getHsmPoolID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加安全节点与加密机池的对应关系:  加密机池的ID为空");
		}

		if (secNodeAndHSMPoolRelation.getSecNodeID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加安全节点与加密机池的对应关系:  安全节点为空");
		}

		// Copies the two ids into the pool library's entity type and hands it to the manager
		// service; only the two null checks above are applied.
		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation2 = new com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation();
		secNodeAndHSMPoolRelation2.setHsmPoolID(secNodeAndHSMPoolRelation.getHsmPoolID());
		secNodeAndHSMPoolRelation2.setSecNodeID(secNodeAndHSMPoolRelation.getSecNodeID());

		hPoolManagerService
				.addSecNodeAndHSMPoolRelation(secNodeAndHSMPoolRelation2);

	}

	/**
	 * 删除安全节点与加密机池对应关系
	 * 
	 * @param secNodeAndHSMPoolRelation 安全节点与加密机池对应关系
	 * @throws BaseCryptoException
	 */
	public void deleteSecNodeAndHSMPoolRelation(
			SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation)
			throws BaseCryptoException
	{
		if (secNodeAndHSMPoolRelation.getHsmPoolID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"删除安全节点与加密机池的对应关系:  加密机池的ID为空 ！");
		}

		if (secNodeAndHSMPoolRelation.getSecNodeID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"删除安全节点与加密机池的对应关系:  安全节点为空！");
		}

		// Same copy as addSecNodeAndHSMPoolRelation, passed to the manager service's delete call.
		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation2 = new com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation();
		secNodeAndHSMPoolRelation2.setHsmPoolID(secNodeAndHSMPoolRelation.getHsmPoolID());
		secNodeAndHSMPoolRelation2.setSecNodeID(secNodeAndHSMPoolRelation.getSecNodeID());

		hPoolManagerService.deleteSecNodeAndHSMPoolRelation(secNodeAndHSMPoolRelation2);

	}

	/**
	 * 得到该节点名加密机池对应关系
	 * 
	 * @param rowId 安全节点名
	 * @return 安全节点与加密机池对应关系
	 * @throws BaseCryptoException
	 */
	public SecNodeAndHSMPoolRelation getSecNodeAndHSMPoolRelation(String rowId)
			throws BaseCryptoException
	{
		if (rowId == null) {
			throw new BaseCryptoException(String.valueOf(1),
					"获取安全节点与加密机池对应关系:  参数 [secNodeID]安全节点为空  ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation = new SecNodeAndHSMPoolRelation();
		com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation2 = new com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation();
		secNodeAndHSMPoolRelation2 = hPoolManagerService.getSecNodeAndHSMPoolRelation(rowId);
		
		// A missing relation is an error rather than a null return, so cryptoInit mode 3 fails for
		// an unknown node.
		if (secNodeAndHSMPoolRelation2 == null)
			throw new BaseCryptoException(String.valueOf(1),
					"获取安全节点与加密机池对应关系:  secNodeID:[" + rowId + "] 获取的关系为空，即：不存在相关的安全节点与加密机池关系");
		
		secNodeAndHSMPoolRelation.setHsmPoolID(secNodeAndHSMPoolRelation2.getHsmPoolID());
		secNodeAndHSMPoolRelation.setSecNodeID(secNodeAndHSMPoolRelation2.getSecNodeID());

		return secNodeAndHSMPoolRelation;
		
	}
	
	/**
	 * 添加加密机池与加密机对应关系
	 * 
	 * @param hsmPoolAndHSMRelation 加密机池与加密机对应关系
	 * @throws BaseCryptoException
	 */
	public void addHSMPoolAndHSMRelation(HSMPoolAndHSMRelation hsmPoolAndHSMRelation)
			throws BaseCryptoException
	{
		if (hsmPoolAndHSMRelation.getHsmPoolID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机池与加密机对应关系:  加密机池的ID为空 ！");
		}

		if (hsmPoolAndHSMRelation.getHsmID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机池与加密机对应关系:  加密机ID为空！");
		}

		// Copies the HSM id and pool id into the pool library's entity type before storing the
		// relation.
		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		com.symetor.hsmpool.entity.HSMPoolAndHSMRelation hsmPoolAndHSMRelation2 = new com.symetor.hsmpool.entity.HSMPoolAndHSMRelation();
		hsmPoolAndHSMRelation2.setHsmID(hsmPoolAndHSMRelation.getHsmID());
		hsmPoolAndHSMRelation2.setHsmPoolID(hsmPoolAndHSMRelation.getHsmPoolID());

		hPoolManagerService.addHSMPoolAndHSMRelation(hsmPoolAndHSMRelation2);

	}
	
	/**
	 * 删除加密机池与加密机对应关系
	 * 
	 * @param hsmPoolAndHSMRelation 加密机池与加密机对应关系
	 * @throws BaseCryptoException
	 */
	public void deleteHSMPoolAndHSMRelation(HSMPoolAndHSMRelation hsmPoolAndHSMRelation)
			throws BaseCryptoException
	{
		if (hsmPoolAndHSMRelation.getHsmPoolID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"删除加密机池与加密机对应关系:  加密机池的ID为空 ！");
		}

		if (hsmPoolAndHSMRelation.getHsmID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"删除加密机池与加密机对应关系:  加密机的ID为空 ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		com.symetor.hsmpool.entity.HSMPoolAndHSMRelation hsmPoolAndHSMRelation2 = new com.symetor.hsmpool.entity.HSMPoolAndHSMRelation();
		hsmPoolAndHSMRelation2.setHsmID(hsmPoolAndHSMRelation.getHsmID());
		hsmPoolAndHSMRelation2.setHsmPoolID(hsmPoolAndHSMRelation.getHsmPoolID());

		hPoolManagerService.deleteHSMPoolAndHSMRelation(hsmPoolAndHSMRelation2);

	}
	
	/**
	 * 查询加密机池与加密机对应关系
	 * @param hsmPoolID 加密机池ID
	 * @return 加密机池与加密机对应关系
	 * @throws BaseCryptoException
	 */
	public List<HSMPoolAndHSMRelation> getHSMPoolAndHSMRelation(
			String hsmPoolID) throws BaseCryptoException
	{
		if (hsmPoolID== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"获取加密机池与加密机对应关系:  加密机池的ID为空 ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		List<HSMPoolAndHSMRelation> hSMPoolAndHSMRelationList = new ArrayList<HSMPoolAndHSMRelation>();
		
		List<com.symetor.hsmpool.entity.HSMPoolAndHSMRelation> hSMPoolAndHSMRelationList2 = new ArrayList<com.symetor.hsmpool.entity.HSMPoolAndHSMRelation>();
		hSMPoolAndHSMRelationList2 = hPoolManagerService.getHSMPoolAndHSMRelation(hsmPoolID);
		
		// An empty pool is an error, which also guarantees that the size cryptoInit adds to
		// RETRYNUM is at least 1.
		if (hSMPoolAndHSMRelationList2.size() == 0)
			throw new BaseCryptoException(String.valueOf(1),
					"获取加密机池与加密机对应关系:  hsmPoolID:[" + hsmPoolID + "], 获取加密机池与加密机对应关系为空，即：不存在相关的加密机池与加密机对应关系");
		
		// Each pool entity is copied into this package's relation type, keeping the order of the
		// service's list.
		for (int i = 0; i < hSMPoolAndHSMRelationList2.size(); i++) {
			
			HSMPoolAndHSMRelation hSMPoolAndHSMRelation = new HSMPoolAndHSMRelation();
			hSMPoolAndHSMRelation.setHsmID(hSMPoolAndHSMRelationList2.get(i).getHsmID());
			hSMPoolAndHSMRelation.setHsmPoolID(hSMPoolAndHSMRelationList2.get(i).getHsmPoolID());
			hSMPoolAndHSMRelationList.add(hSMPoolAndHSMRelation);
		}

		return hSMPoolAndHSMRelationList;
		
	}
	
	/**
	 * 查询加密机信息
	 * @param hsmID 加密机ID
	 * @return 加密机相关信息
	 * @throws BaseCryptoException
	 */
	public HSMConfigInfo getHSMConfigInfo(
			String hsmID) throws BaseCryptoException
	{
		if (hsmID== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"获取加密机信息:  加密机的ID为空 ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		HSMConfigInfo hSMConfigInfo = new HSMConfigInfo();
		
		com.symetor.hsmpool.entity.HSMConfigInfo hSMConfigInfo2 = new com.symetor.hsmpool.entity.HSMConfigInfo();
		hSMConfigInfo2 = hPoolManagerService.getHSMConfigInfo(hsmID);
		
		// A missing HSM is an error rather than a null return.
		if (hSMConfigInfo2 == null)
			throw new BaseCryptoException(String.valueOf(1),
					"获取加密机信息:  hsmID:[" + hsmID + "] 获取的加密机信息为空， 即：不存在相关的加密机信息");
		
		
		hSMConfigInfo.setHsmID(hSMConfigInfo2.getHsmID());
		hSMConfigInfo.setIp(hSMConfigInfo2.getIp());
		hSMConfigInfo.setLibrary(hSMConfigInfo2.getLibrary());
		hSMConfigInfo.setMaxConnectionNum(hSMConfigInfo2.getMaxConnectionNum());
		hSMConfigInfo.setOperationCapability(hSMConfigInfo2.getOperationCapability());
		hSMConfigInfo.setPort(hSMConfigInfo2.getPort());
		hSMConfigInfo.setProvider(hSMConfigInfo2.getProvider());
		hSMConfigInfo.setType(hSMConfigInfo2.getType());


		return hSMConfigInfo;
		
	}
	
	/**
	 * 录入加密机信息
	 * @param hsmConfigInfo 加密机配置信息
	 * @throws BaseCryptoException
	 */
	public void addHSM(HSMConfigInfo hsmConfigInfo) throws BaseCryptoException
	{
		
		if (hsmConfigInfo.getHsmID()== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机信息:  加密机的ID为空！");
		}

		if (hsmConfigInfo.getIp()== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机信息:  加密机的IP为空！");
		}
		
		if (hsmConfigInfo.getLibrary()== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机信息:  加密机的库文件为空！");
		}
		
		if (hsmConfigInfo.getMaxConnectionNum() <= 0)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机信息:  加密机的最大连接数小于等于0 ！");
		}

		// Operation capability must lie in 0..maxConnectionNum: with 10 connections, 0 to 10 are
		// accepted and 11 is refused.
		if (hsmConfigInfo.getOperationCapability() < 0|| hsmConfigInfo.getOperationCapability() > hsmConfigInfo.getMaxConnectionNum())
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机信息:  加密机的压力值小于0或大于最大连接数   ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		com.symetor.hsmpool.entity.HSMConfigInfo hsmConfigInfo2 = new com.symetor.hsmpool.entity.HSMConfigInfo();
		hsmConfigInfo2.setHsmID(hsmConfigInfo.getHsmID());
		hsmConfigInfo2.setIp(hsmConfigInfo.getIp());
		hsmConfigInfo2.setLibrary(hsmConfigInfo.getLibrary());
		hsmConfigInfo2.setMaxConnectionNum(hsmConfigInfo.getMaxConnectionNum());
		hsmConfigInfo2.setOperationCapability(hsmConfigInfo.getOperationCapability());
		hsmConfigInfo2.setPort(hsmConfigInfo.getPort());
		hsmConfigInfo2.setTimeout(hsmConfigInfo.getTimeout());
		hsmConfigInfo2.setProvider(hsmConfigInfo.getProvider());
		hsmConfigInfo2.setType(hsmConfigInfo.getType());

		hPoolManagerService.addHSMConfigInfo(hsmConfigInfo2);

	}
	
	/**
	 * 删除加密机信息
	 * @param hsmConfigInfo 加密机配置信息
	 * @throws BaseCryptoException
	 */
	public void delHSMConfigInfo(HSMConfigInfo hsmConfigInfo) throws BaseCryptoException
	{
		
		if (hsmConfigInfo.getHsmID()== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"删除加密机信息:  加密机的ID为空  ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		// Only the id is set on the entity handed to deleteHSMConfigInfo.
		com.symetor.hsmpool.entity.HSMConfigInfo hsmConfigInfo2 = new com.symetor.hsmpool.entity.HSMConfigInfo();
		hsmConfigInfo2.setHsmID(hsmConfigInfo.getHsmID());

		hPoolManagerService.deleteHSMConfigInfo(hsmConfigInfo2);

	}


	
	
	/**
	 * 动态添加加密机信息
	 * @param hsmpoolID 加密机池的ID
	 * @param hsmID 加密机的ID
	 * @exception BaseCryptoException
	 */
	public void addHsmToHsmpool(String hsmpoolID, String hsmID)throws BaseCryptoException {
		if(hsmpoolID==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"动态添加加密机信息:  加密机池的ID为空   ！");
		}
		if(hsmID==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"动态添加加密机信息:  加密机的ID为空   ！");
		}
		// Changes the running pool through the operation service, whereas addHSMPoolAndHSMRelation
		// goes through the manager service.
		HSMPoolOperationService hsmPoolOperationService = new HSMPoolOperationServiceImpl();
		try {
			hsmPoolOperationService.addHSM2Pool(hsmpoolID, hsmID);
		}catch (CryptoException e) {
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,e.getMessage(),e);
		}
	}
	
	
	/**
	 * 动态删除加密机信息
	 * @param hsmpoolID 加密机池的ID
	 * @param hsmID 加密机的ID
	 * @exception BaseCryptoException
	 */
	public void delHsmToHsmpool(String hsmpoolID, String hsmID)throws BaseCryptoException {
		if(hsmpoolID==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"动态删除加密机信息:  加密机池的ID为空    ！");
		}
		if(hsmID==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"动态删除加密机信息:  加密机的ID为空   ！");
		}
		// Removes the HSM from the running pool through the operation service; a CryptoException
		// is wrapped with its message.
		HSMPoolOperationService hsmPoolOperationService = new HSMPoolOperationServiceImpl();
		try {
			hsmPoolOperationService.deleteHSMFromPool(hsmpoolID, hsmID);
		} catch (CryptoException e) {
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,e.getMessage(),e);
		}
	}
	
	/**
	 * 获取运行时加密机的信息
	 * @param hsmpoolID 加密机池的ID
	 * @param hsmID 加密机的ID
	 * @return HSMRunInfo
	 * @exception BaseCryptoException
	 */
	public HSMRunInfo getRunHsmInfoToHsmpool(String hsmpoolID, String hsmID)throws BaseCryptoException {
		if(hsmpoolID==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"获取运行时加密机信息:  加密机池的ID为空    ！");
		}
		if(hsmID==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"获取运行时加密机信息:  加密机的ID为空    ！");
		}
		HSMPoolOperationService hsmPoolOperationService = new HSMPoolOperationServiceImpl();
		com.symetor.hsmpool.entity.HSMRunInfo hsminfo;
		try {
			hsminfo = hsmPoolOperationService.getHSMRunInfo(hsmpoolID, hsmID);
		} catch (CryptoException e) {
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,e.getMessage(),e);
		}
		if(hsminfo==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"获取运行时加密机信息:  获取加密机运行时信息为空");
		}
		// Copies id, pressure, current connection count and status from the pool's run info into
		// the local HSMRunInfo.
		HSMRunInfo hsmRunInfo = new HSMRunInfo();
		hsmRunInfo.setHsmID(hsminfo.getHsmID());
		hsmRunInfo.setPressure(hsminfo.getPressure());
		hsmRunInfo.setCurrentConnectionNum(hsminfo.getCurrentConnectionNum());
		hsmRunInfo.setStatus(hsminfo.getStatus());
		return hsmRunInfo;
	}
	
	/**
	 * 开始统计加密机运行时信息
	 */
	public void getRunTimeHsminfoStart()throws BaseCryptoException{
		// RunTimeInfoFlag is static, so collection starts for all instances, not just this one.
		RunTimeInfoFlag=true;
	}
	
	/**
	 * 结束统计加密机运行时信息，返回并清空已统计的信息
	 * @return List<RunTimeInfo>
	 */
	public List<RunTimeInfo> getRunTimeHsminfoEnd()throws BaseCryptoException{
		// Collected data is taken and cleared first, and only then is collection switched off.
		List<RunTimeInfo> list = rtii.getAndCleanAllRunTimeInfo();
		RunTimeInfoFlag=false;
		return list;
	}
	
	/**
	 * Records timeValue for hsmId while collection is on; the symmetric workers pass the data
	 * length as timeValue.
	 */
	private static void UpdateSymPressValue(String hsmId, int timeValue)throws BaseCryptoException{
		if(RunTimeInfoFlag){
			rtii.updateSymPressValue(hsmId, timeValue);
		}
	}
	
	/**
	 * Called with 1 for each public-key or signature operation, so these are counted per
	 * operation, not per byte.
	 */
	private static void UpdateRsaPressValue(String hsmId, int timeValue)throws BaseCryptoException{
		if(RunTimeInfoFlag){
			rtii.updateSymPressValue(hsmId, timeValue);
		}
	}
	
	/*
	 * 判断异常信息中是否包含"Send data to Hsm failed","Receive data from Hsm failed","Error unknow","最优加密机为空","最优加密机条件等待超时"
	 * 返回值：true--包含任一字符串，继续切换加密机；false--不包含任一字符串，不再切换加密机，直接抛出异常
	 */
	private static boolean compareExceptionMessage(String message)throws BaseCryptoException{
		// Plain substring match: a message containing "Receive data from Hsm failed" anywhere
		// returns true, while a message about a bad key index matches none of the five markers and
		// returns false.
		int index1 = message.indexOf("Send data to Hsm failed");
		int index2 = message.indexOf("Receive data from Hsm failed");
		int index3 = message.indexOf("Error unknow");
		int index5 = message.indexOf("最优加密机为空");
		int index7 = message.indexOf("最优加密机条件等待超时");
		
		if(index1 != -1 || index2 != -1 || index3 != -1
				|| index5 != -1 ||index7 != -1){
			return true;
		}
		return false;
	}

	public void kmcEnd()throws BaseCryptoException{
	}

	public void kmcInit()throws BaseCryptoException{
	}
}
