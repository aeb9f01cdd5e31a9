package cn.symetor.basecrypto;

import com.symetor.crypto.CipherInterface;
import com.symetor.crypto.CryptoException;
import com.symetor.crypto.DeviceHandle;
import com.symetor.cryptosoftdean.NisCrypto;
import com.symetor.hsmpool.entity.HSMHandle;
import com.symetor.hsmpool.service.HSMPoolOperationService;
import com.symetor.hsmpool.service.impl.HSMPoolOperationServiceImpl;

public class BaseCrypto {
    private static int g_HsmFlag;
    private static String HsmPoolID = "";
    public static int RETRYNUM = 5;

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
		
		 checkInterfaceInit();
		// The fixed algorithm code must yield a 32-byte digest. Any other length is rejected below
		// and not returned.
		byte[] results = digest(327683, inData1);
		if (results == null) {
			String error_id = String.valueOf(1);
			String error_msg = "离散验证工作密钥时：对数据进行HASH值为空";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;
		}

		if (results.length != 32) {
			String error_id = String.valueOf(1);
			String error_msg = "离散验证工作密钥时：对数据进行HASH值长度不是32 HASH值长度:" + results.length;
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;
		}
		
		return results;
	}

	private CipherInterfaceAndHandle myGetCipherInterfaceAndHandle() throws BaseCryptoException {
		CipherInterfaceAndHandle interface_handle = null;
		
		checkInterfaceInit();
		int i;
		// Only DisconnectHSMException leads to another attempt. Any other BaseCryptoException ends
		// the loop at once.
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
		// The loop reaches i == RETRYNUM only when every attempt hit a broken link.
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
		// 1 and 2 open a local session with no address. 3 borrows a device from the pool
		// identified by HsmPoolID, and only this case sets an HSMHandle on the result. For any
		// other value the interface and device handle stay null.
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
				// A pool error whose message matches a broken link becomes DisconnectHSMException
				// so the caller retries. Anything else is final.
				if (compareExceptionMessage(ex.getMessage()))
					throw new DisconnectHSMException("");

				String error_id = String.valueOf(1);
				String error_msg = ex.getMessage();
				BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, ex);
				throw passToCaller;
			}
			break;
		default:
			break;
		}
		
		cipherHandle.setCipherInterface(newInterface);
		cipherHandle.setDeviceHandle(tagDeviceHandle);

		return cipherHandle;
	}
	
	/**
	 * healthy only matters for pool mode 3. It tells the pool whether the device can be handed out
	 * again.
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
	 * This only checks pooled devices. It opens and closes a throwaway session on the same IP and
	 * port, and any failure counts as a broken link. In modes 1 and 2 it never throws.
	 */
	private void checkHsmAvailability(CipherInterfaceAndHandle handle) throws DisconnectHSMException {
		if (g_HsmFlag ==3) {
			try{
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
		// The output has the input's length, so this assumes each encrypted block is exactly as
		// long as its plaintext. The caller pads the data first.
		byte[] outData = new byte [inData.length]; 
		int block = 4096;//4K
		// For example, 10000 bytes gives loop = 2 full 4096-byte blocks and a 1808-byte tail.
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
				// The last iv.length bytes of each block's ciphertext become the IV of the next
				// block, so the 4K calls chain like one continuous CBC-style pass. This overwrites
				// the caller's iv array.
				System.arraycopy(result, result.length - iv.length, iv, 0, iv.length);
			}

			if ((inData.length % block) != 0){//有剩余字节
				// The tail is the bytes left after the full blocks. With a block of 4096 and input
				// padded to 8 or 16, it stays aligned to the pad size.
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
		// Each attempt gets a fresh handle inside symEncrypt0. A handle whose link broke has
		// already been returned as unhealthy before the retry.
		for(i=0;i<RETRYNUM;i++){//重试次数
			try {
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
		// This is not reached, since exhausting the loop always throws above.
		return null;
	}
	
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

		// The 32-byte key material is split by Convert into a key and an IV, depending on the
		// algorithm.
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
	    // Index 0 is accepted here, unlike CsymEncrypt0, which requires a positive index.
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
			lvnAlgorithm = Convert.getCSSPSymmAlg(key.getalg());
			iv = Convert.getiv(key.getalg(), lvbtKeyData);
			value = Convert.getKey(key.getalg(), lvbtKeyData); 
			
			int pad=Convert.getPadTag(lvnAlgorithm);
			// Only 8- or 16-byte padding is supported. Padding happens before chunking, so every
			// block passed to the device is aligned.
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
			String error_msg = "symEncrypt0:" + ex.getMessage() + "算法=[" + lvnAlgorithm +"]," + "对称密钥=["
					+ "***" + "]";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg, ex);
			throw passToCaller;
		}
		
		// If no handle can be obtained, nothing is held yet, so the throw from the next call needs
		// no release.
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
            // Usage is recorded only for pooled devices and counts the padded length.
            if(interfaceAndHandle.getHSMHandle()!=null){
                UpdateSymPressValue(interfaceAndHandle.getHSMHandle().getHsmID(),inData1.length);
            }
		}
		catch(Exception ex){	
            // Any failure first probes the device with a fresh session. If the probe fails, the
            // handle goes back as unhealthy and DisconnectHSMException makes symEncrypt retry with
            // another device.
            try {
                checkHsmAvailability(interfaceAndHandle);
            } catch (DisconnectHSMException ex1) {
                freeHandle(interfaceAndHandle,false);
                interfaceAndHandle = null;
                throw ex1;
            }
			// The probe passed, so the error is treated as a link loss only when its message
			// matches. Any other message is reported as a plain error and is not retried.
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

		// Unlike symEncrypt0, index 0 is rejected here.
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
 
		try {
			 
			tagAlg = Convert.getCSSPSymmAlg(key.getalg());
			byte[] temp = new byte[16];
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
		
		// Encrypting with an encrypted key (mode flag 1 in the device call) is only done through
		// the pool, so this is checked after padding and before any handle is taken.
		if (g_HsmFlag != 3) {
			String error_id = String.valueOf(1);
			String error_msg = "没有初始化加密机， 不能进行密文密钥对称加密";
			BaseCryptoException passToCaller = new BaseCryptoException(error_id, error_msg);
			throw passToCaller;
		}
		interfaceAndHandle = myGetCipherInterfaceAndHandle(); 
 
		try {
			
			try{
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
 
}
