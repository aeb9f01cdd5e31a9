package cn.symetor.basecrypto;
import com.symetor.crypto.HashCtx;
import com.symetor.crypto.SymCtx;

public class BaseCrypto {
	
	/**
	 * Public and mutable, so a change here alters the number of attempts for every operation in
	 * every instance.
	 */
	public static int RETRYNUM = 5;
	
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
		// Each attempt takes a fresh pooled connection inside digest0. Only DisconnectHSMException
		// leads to another attempt, so at most RETRYNUM connections are tried.
		for(; i < RETRYNUM; i++) {
			try{
				hash = this.digest0(alg, plainData);
			} catch (DisconnectHSMException dhe) {
				continue;
			} catch (BaseCryptoException bce) {
				throw new BaseCryptoException(String.valueOf(1), bce.getMessage(), bce);
			}
			// Reached only on success, so i stays below RETRYNUM; the check after the loop relies
			// on this to tell success from exhaustion.
			break;
		}
		
		// i equals RETRYNUM only when every attempt ended in a disconnect. If RETRYNUM is 0 or
		// less the loop never runs and i is 0, so this throws only when RETRYNUM is exactly 0; a
		// negative value returns null.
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
		// Validation happens before a pooled connection is acquired, so bad input never uses a
		// connection.
		if (alg <= 0) {
			throw new BaseCryptoException(String.valueOf(1), "摘要运算时：输入参数[alg]=[" + alg + "]不合法");
		}
		if (plainData == null) {
			throw new BaseCryptoException(String.valueOf(1), "摘要运算时：输入参数[plainData]：明文数据信息为空");
		}
		
		int cssphashalg = 0;
		//转换摘要算法，映射到加密机上使用的摘要算法类型
		try {
			cssphashalg = Convert.getCSSPHashAlg(alg);
			// A mapped value of 0 or less means alg has no device equivalent, so it is rejected
			// before a connection is taken.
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
				// The device is checked before the message is inspected, so an unreachable device
				// is reported as a disconnect whatever the original exception said.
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
				// A message that matches the known connection-failure texts becomes a
				// DisconnectHSMException, which the public wrapper treats as retryable rather than
				// as a caller error.
				throw new DisconnectHSMException("");
			} else {
				// Any other failure, including the null-hash check above, is wrapped as
				// BaseCryptoException, which the wrapper rethrows at once without retrying.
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
		
		SymCtx symCtx = null;
		int i = 0;
		// Same retry scheme as digest: a disconnect retries on a new connection, and any other
		// error is rethrown at once.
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
		// Only 0 and 1 are accepted, because the inversion below covers only those two values.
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
			if (flag == 0)
				mode = 1;
			else
				mode = 0;
			// Mode is the inverse of flag: flag 0 is passed as mode 1 and flag 1 as mode 0, so
			// changing either side alone swaps encryption and decryption.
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
				// The same ctx is passed on every attempt, so a retry after a disconnect reuses a
				// context created on an earlier connection.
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
		
		// Both ctx and src must be non-null. An empty src array passes this check and goes to the
		// device unchanged.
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
				// Like update, the context from symEncOrDecInit is reused across retries.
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

		HashCtx ctx = null;
		int i = 0;
		// Retry scheme matches digest; the returned HashCtx is then used by digsetUpdate.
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
				// There is no return value, so success is known only by reaching break; the same
				// ctx is reused on each attempt.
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
}
