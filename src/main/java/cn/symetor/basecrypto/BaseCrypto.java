package cn.symetor.basecrypto;

import java.util.List;

import com.symetor.crypto.CryptoException;
import com.symetor.hsmpool.service.HSMPoolOperationService;
import com.symetor.hsmpool.service.impl.HSMPoolOperationServiceImpl;

public class BaseCrypto {
	public static int RETRYNUM = 5;

	private static int g_HsmFlag = 0;

	@SuppressWarnings("unused")
	private static boolean RunTimeInfoFlag = false;

	private static RunTimeInfoImpl rtii = new RunTimeInfoImpl();

	private static boolean g_initFlag = false;

	private static String HsmPoolID = "";

	private void checkInterfaceInit() throws BaseCryptoException {
		if (!g_initFlag || g_HsmFlag == 0) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"BaseCrypto 接口没有被初始化，请先初始化该接口，再调用运算");
		}
	}

	public void cryptoInit(String authCode, String nodeId, int modeFlag)
			throws BaseCryptoException {
		if (authCode == null) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"cryptoInit：参数 [authCode]认证码 为空");
		}
		if ((modeFlag == 3) && (nodeId == null)) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"cryptoInit：参数 [nodeID] 安全节点号为空");
		}

		if ((g_initFlag) && (g_HsmFlag != modeFlag)) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"接口已经初始化 , 且第一次初始化的策略与第二次不同，这样的操作是不允许的 , 请确认后在调用");
		}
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
			g_HsmFlag = 3;

			HSMPoolOperationService operationService = new HSMPoolOperationServiceImpl();
			SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation = new SecNodeAndHSMPoolRelation();
			secNodeAndHSMPoolRelation = getSecNodeAndHSMPoolRelation(nodeId);

			HsmPoolID = secNodeAndHSMPoolRelation.getHsmPoolID();

			try {
				operationService.initHSMPool(HsmPoolID);
			} catch (CryptoException e) {
				throw new BaseCryptoException(
						String.valueOf(1),
						"初始化 加密机池ID=[" + HsmPoolID + "]错误, 安全节点SecNode=["
								+ nodeId + "]; " + e.getMessage(), e);
			}
			// one retry per HSM in the pool, plus two
			List<HSMPoolAndHSMRelation> list = getHSMPoolAndHSMRelation(HsmPoolID);
			RETRYNUM = list.size() + 2;
			break;
		default:
			throw new BaseCryptoException(
					String.valueOf(1),
					"初始化BaseCryto接口时参数 [modeFlag]密码运算提供者 不合法, modeFlag = "
							+ modeFlag);
		}
		g_initFlag = true;
	}

	public void cryptoFinal(String nodeId) throws BaseCryptoException {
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
		case 1:
		case 2:
			break;
		case 3:
			HSMPoolOperationService operationService = new HSMPoolOperationServiceImpl();
			SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation = new SecNodeAndHSMPoolRelation();
			secNodeAndHSMPoolRelation = getSecNodeAndHSMPoolRelation(nodeId);

			try {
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
			return;
		}
		g_initFlag = false;
	}

	public byte[] base64Encode(byte[] binData) throws BaseCryptoException {
		if (binData == null) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"base64编码时：参数[binData]待编码数据为空");
		}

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

	public byte[] SymKeyEncrypt(SymmetricKey SymWorKey)
			throws BaseCryptoException {
		if (SymWorKey.getkey() == null) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"加密对称密钥时： 输入参数：对称密钥内容为空");
		}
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

		byte[] Cipherkey = Convert.getKey(SymWorKey.getalg(),
				SymWorKey.getkey());
		byte[] TempCipherkey = null;
		SymmetricKey tempKey = new SymmetricKey();
		tempKey.setalg(SymWorKey.getalg());
		tempKey.setkyeNum(SymWorKey.getkeyNum());
		String STR = "12345678123456781234567812345678";
		tempKey.setkey(STR.getBytes());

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
		System.arraycopy(SymWorKey.getkey(), SymWorKey.getkey().length - 24,
				Cipherkey, TempCipherkey.length, 24);
		return Cipherkey;
	}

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
		default:
			throw new BaseCryptoException(
					String.valueOf(1),
					"解密对称密钥时：解密出的明文密钥长度plainKey.length=["
							+ PlainKey.length + "]不合法(合法值应该是8/16/24/32)，算法alg=["
							+ SymWorKey.getalg() + "]");
		}
		return TempPlainKey;
	}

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

			break;
		}
		if (i == RETRYNUM) {
			throw new BaseCryptoException(
					String.valueOf(1), "重试[" + i
							+ "]次，没有可用加密机");
		}
		return rand;
	}

	private byte[] genRand0(int randLen) throws BaseCryptoException,
			DisconnectHSMException {
		if (randLen <= 0) {
			throw new BaseCryptoException(
					String.valueOf(1),
					"生成随机数时：参数[randLen]随机数长度小于等于0 随机数长度：" + randLen);
		}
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
			try {
				checkHsmAvailability(fcipher);
			} catch (DisconnectHSMException e1) {
				freeHandle(fcipher, false);
				fcipher = null;

				throw e1;
			}

			if (BaseCrypto.compareExceptionMessage(e.getMessage())) {
				freeHandle(fcipher, false);
				fcipher = null;

				throw new DisconnectHSMException("");
			}

			throw new BaseCryptoException(
					String.valueOf(1), e.getMessage()
							+ "要生成随机数的长度randLen=[" + randLen + "]", e);
		} finally {
			if (fcipher != null)
				freeHandle(fcipher, true);
		}

		return rand;
	}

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
}
