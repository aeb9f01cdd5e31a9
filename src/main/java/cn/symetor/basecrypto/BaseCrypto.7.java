package cn.symetor.basecrypto;
import com.symetor.crypto.CryptoException;
import com.symetor.crypto.MacCtx;
import com.symetor.crypto.SM2PublicKey;
import com.symetor.crypto.SM3Ctx;
import java.util.Arrays;

/**
 * Entry points retry an operation up to RETRYNUM times when the device is reported disconnected;
 * any other failure is rethrown at once.
 */
public class BaseCrypto {
	
	/**
	 * 加密机不可用时的重试次数
	 */
	public static int RETRYNUM = 5;
	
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
			// A public key is required only when keyNum is 0 or negative; a positive keyNum
			// selects a key held by the device, and pubKey may then be null.
			if(keyNum<=0 && pubKey == null ){
				throw new BaseCryptoException(String.valueOf(1), "公钥验签时：输入参数[pubKey]  公钥为空");
			}
			if (plainData == null) {
				throw new BaseCryptoException(String.valueOf(1), "公钥验签时：输入参数[plainData]：明文数据信息为空");
			}
			
			if (signData == null) {
				throw new BaseCryptoException(String.valueOf(1), "公钥验签时：输入参数[signData]：签名数据信息为空");
			}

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
			// A separate instance is used for the hash, so this object's own state is not touched
			// by the digest call.
			BaseCrypto crypto = new BaseCrypto();
			hashBuff = crypto.digest(hashAlg, plainData);
			if (hashBuff == null) {
				throw new BaseCryptoException(String.valueOf(1), "公钥验签时：HASH值为空！");
			}
		   // The SM2 algs (196614, 196615) both map to hashAlg 327686, so this test splits RSA
		   // from SM2; for SM2 the generic digest computed above is never used.
		   if(hashAlg!=327686){
			// RSA：将摘要信息与HASH值拼接后与公钥解密结果比较
			byte buffer[] = new byte[digestLen + hashBuff.length];
			System.arraycopy(digestInfo, 0, buffer, 0, digestLen);
			System.arraycopy(hashBuff, 0, buffer, digestLen, hashBuff.length);
			// RSA verification compares the public-key decryption of the signature with digestInfo
			// followed by the hash; e.g. a 19-byte prefix plus a 32-byte hash gives a 51-byte
			// expected block, and any length difference fails before the byte compare.
			byte[] rsa = myRSApubKeyVerify(keyNum,pubKey,signData);
			if (rsa.length != buffer.length || !Arrays.equals(rsa, buffer)) {
				result = false;
			} else {
				result = true;
			}
		   }else{
			 // Only 196615 hashes with SM3 over the ID and public key (idflg 33) and passes that
			 // hash to the SM2 check; 196614 passes the raw plain data with sm2IDType 32.
			 if(alg==196615) {
				 hashBuff=digestSM3(hashAlg,33,keyNum,pubKey,plainData);
				 if (hashBuff == null) {
						throw new BaseCryptoException(String.valueOf(1), "公钥验签时：SM3 HASH值为空");
					}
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
				// Input over 4096 bytes is encrypted in 4096-byte chunks, with the last ciphertext
				// block of each chunk carried forward as the next iv, so the chained result equals
				// one CBC pass over the whole buffer.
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
						// The remainder is under 4096 bytes; e.g. 10000 bytes give two full chunks
						// and a 1808-byte tail at offset 8192.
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
			
			// The MAC is the last iv.length bytes of the CBC output; the output must be at least
			// iv.length bytes long or the copy throws.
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
			int n = 0;
			// Rounds the chunk count up, e.g. 9000 bytes give 3 chunks of 4096, 4096 and 808
			// bytes.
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
				byte[] block = new byte[4096];
				for (int i = 0; i < n; i++) {
					// Only the final chunk may be shorter, so it gets its own array sized to the
					// remaining bytes; the shared 4096-byte block is used for every other chunk.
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
			// retryCount equals RETRYNUM only when every attempt ended in DisconnectHSMException,
			// because success breaks out early and other errors throw.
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
			// The six hash algorithm ids return a plain digest instead of a MAC, so the key is not
			// checked in that case.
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
			key = Convert.getKey(symKey.getalg(),symKey.getkey());
			if(key == null){
				throw new BaseCryptoException(String.valueOf(1), "MAC运算时：转换后的key为空");
			}
			
			// 262145 and 262146 take the HMAC path and are never padded; all other algorithms are
			// CBC MACs that need padding to 8 or 16 bytes.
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
					
					// Data of 4096 bytes or less goes in a single device call; larger data is
					// streamed through init, update and final calls.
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
					macData = myCBCMac(padData, cipher, alg, symKey.getkeyNum(),key, iv);
				}

			} catch (Exception e) {
				// The device is probed first; if it is unreachable, its handle is released as
				// unusable and the disconnect is passed up so the caller can retry.
				try {
					this.checkHsmAvailability(cipher);
				} catch (DisconnectHSMException e1) {
					this.freeHandle(cipher, false);
					// Setting cipher to null stops the finally block from releasing the handle a
					// second time as still usable.
					cipher = null;
					throw e1;
				}
				// An error message that matches a disconnect is also turned into
				// DisconnectHSMException; any other error keeps its message and the algorithm id.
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
			// A fresh instance computes the MAC, and the comparison is a plain Arrays.equals on
			// the two results.
			BaseCrypto crypto = new BaseCrypto();
			// 生成Mac
			byte[] mac = crypto.mac(symKey, plainData);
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
				// Only ID flag 33 is accepted, matching how pubKeyVerify0 calls this method.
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
				// Only keyIndex 0 builds a public key from the bytes; a negative index with a
				// non-null pubkey gets past the earlier check but sends a null key here.
				if (keyIndex == 0) {
					pk = Convert.makeSM2PublicKey(pubkey);

				}
				// The fixed 16-byte ID string is hashed together with the public key as the signer
				// ID, so signatures made with a different ID will not verify.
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
}
