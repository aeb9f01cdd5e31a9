/*
 * Client-side entry point for local storage encryption, built on static shared state.
 * SecureClientInit creates the BaseCrypto instance in GlobalVar and sets initflag. importStorKey
 * decodes node key material, records its first six bytes as nodeId and passes the key to
 * LocalSetKeyInfo. StorEncrypt and StorDecrypt then salt the data with the user ID and call the
 * symmetric routines with that nodeId. SecureClientFinal clears the key list and resets initflag
 * so init can run again, and every failure, including those from called libraries, is reported as
 * a SecException.
 */
package cn.symetor.secapiclient;

import cn.symetor.basecrypto.Base64;
import cn.symetor.basecrypto.BaseCrypto;
import cn.symetor.secapiclient.adv.GlobalVar;
import cn.symetor.secapiclient.globalFuc.GlobalFuc;
import cn.symetor.secapiclient.globalFuc.LocalSetKeyInfo;
import cn.symetor.secapiclient.p2c.SymDecrypt;
import cn.symetor.secapiclient.p2c.SymEncrypt;

/******************************************************************************
 * 函数 描 述 ：SecureClientInit //客户端安全控件初始化(传入运行实例的ID，失败时抛出SecException) 
 * 函数 描 述 ：SecureClientFinal //客户端安全控件结束(传入运行实例的ID，失败时抛出SecException) 
 * 函数 描 述 ：importStorKey //导入存储密钥信息(传入运行实例的ID, 节点存储密钥信息) 
 * 函数 描 述 ：StorEncrypt // 本地存储加密(传入用户ID和明文，返回密文) 
 * 函数 描 述 ：StorDecrypt // 本地存储解密(传入用户ID和密文)
 *****************************************************************************/
public class SecClientAPI {
	/**
	 * Becomes 1 after a successful SecureClientInit and 0 otherwise; a second init with no final
	 * in between is rejected.
	 */
	public static int initflag = 0;
	/**
	 * Set by importStorKey and empty until then; StorEncrypt and StorDecrypt pass whatever value
	 * it holds.
	 */
	public static String nodeId = "";

	/** 参数描述:
		localClientId //运行实例的ID
	 *******************************************************************************/
	public static void SecureClientInit(String localClientId) throws SecException {
	
		if(initflag == 1) {
			throw new SecException("[2004] : func SecureClientInit() client have already inited");
		}
		if(localClientId == null) {
			throw new SecException("[2004] : func SecureClientInit() check localClientId = NULL err");
		}
		if(localClientId.length() == 0 || localClientId.length() > 32) {
			throw new SecException("[2008] : func SecureClientInit() check localClientId=0 or userID>32 err");
		}
		
		// Clearing comes before BaseCrypto is created, so a failed cryptoInit leaves the list
		// empty and initflag still 0.
		GlobalVar.g_P2CKeyLists.clear();
		try {
			GlobalVar.BC = new BaseCrypto();
			GlobalVar.BC.cryptoInit("aaa", localClientId, GlobalVar.USE_JVM);
		} catch(Exception e){
			throw new SecException(e); 
		}
		// Set last, so initflag becomes 1 only after cryptoInit succeeds.
		SecClientAPI.initflag = 1;
	}

	/** 参数描述:
		localClientId //运行实例的ID
	 *******************************************************************************/
	public static void SecureClientFinal(String localClientId) throws SecException {
		if(localClientId == null) {
			throw new SecException("[2004] : func SecureClientFinal() check localClientId = NULL err");
		}
		if(localClientId.length() == 0 || localClientId.length() > 32) {
			throw new SecException("[2008] : func SecureClientFinal() check localClientId=0 or userID>32 err");
		}
		
		// Runs whether or not init ran; GlobalVar.BC is left as it is.
		GlobalVar.g_P2CKeyLists.clear();
		SecClientAPI.initflag = 0;
	}

	/** 参数描述:
		localClientId //运行实例的ID
		keyInfo //节点存储密钥信息（Base64）
	 *******************************************************************************/
	public static void importStorKey(String localClientId, byte[] keyInfo) throws SecException {		
		if(localClientId == null) {
			throw new SecException("[2004] : func importStorKey() check localClientId = NULL err");
		}
		if((localClientId.length() == 0) || (localClientId.length() > 32)) {
			throw new SecException("[2008] : importStorKey() check localClientId=0 or localClientId>32 err");
		}	

	    
	    if (null == keyInfo || 0 == keyInfo.length)
	    {
	        throw new SecException("[2004] : keyInfo = NULL");
	    }
	    
		boolean ret = false;
		try {
			// keyInfo is Base64 text. Decoded data shorter than 12 bytes fails in the allocation
			// or copy loop below, and that is reported as a SecException.
			byte[] cipher = Base64.decode(keyInfo);
			byte[] t2 = new byte[6];
			byte[] subkeyDelimstor = new byte[cipher.length-6];
			for(int i = 0; i < 6; i++){
				t2[i] = cipher[i];
				subkeyDelimstor[i] = cipher[6+i];
			}
			
			// t2 holds the first 6 decoded bytes, which form nodeId.
			SecClientAPI.nodeId =new String(t2);
			// nodeId is assigned before SetKeyInfo runs, so it keeps the new value even when
			// SetKeyInfo returns false or throws.
			ret = LocalSetKeyInfo.SetKeyInfo(localClientId, nodeId, Base64.encode(keyInfo));
		} catch(Exception e){
			throw new SecException(e); 
		}
		if(!ret) {
			throw new SecException("SetKeyInfo error");
		}
	}

	/** 参数描述:
		userId //用户ID
		plain //待加密数据
		返回 //密文
	 *******************************************************************************/	
	public static byte[] StorEncrypt(String userId, byte[] plain) throws SecException {		
		if(userId == null) {
			throw new SecException("[2004] : func StorEncrypt() check userID = null err");
		}
		if(userId.length() == 0 || userId.length() > 32) {
			throw new SecException("[2008] : func StorEncrypt() check userID==0 or userID>32");
		}
		
		if(plain == null || 0 == plain.length)
        {
		    throw new SecException("[2004] : plainData = NULL");
		}

		byte[] ret = null;
		try {			
		    // Salting uses the user ID's bytes in the platform default charset.
		    byte[] plainData = GlobalFuc.GenSaltValue(plain, userId.getBytes());
			// The fourth argument is 5 here and 6 in StorDecrypt; the other constants match.
			ret = SymEncrypt.Local_Base64_SymEncrypt(SecClientAPI.nodeId, userId, (byte) 1, 
					(byte) 5, 2, plainData);			
		}catch(Exception e){
			throw new SecException(e); 
		}
        if (ret == null )
        {
            throw new SecException("func StorEncrypt Local_Base64_SymEncrypt 调用失败，返回数据为空");
        }
		return ret;
	}

	/** 参数描述:
		userId //用户ID
		cipher //密文
		返回 //解密结果
	 *******************************************************************************/
	public static byte[] StorDecrypt(String userId, byte[] cipher) throws SecException {		
		if(userId == null) {
			throw new SecException("[2004] : func StorDecrypt() check localClientId = null err");
		}
		if(userId.length() == 0 || userId.length() > 32) {
			throw new SecException("[2008] : func StorDecrypt() check localClientId==0 or localClientId>32");
		}
		if(cipher == null || 0 == cipher.length)
	    {
	        throw new SecException("[2004] : plainData = NULL");
	    }		

		byte[] ret=null;
		try {			
			ret = SymDecrypt.Local_Base64_SymDecrypt(SecClientAPI.nodeId, userId, (byte) 1, 
					(byte) 6, 2, cipher);
			// This SecException is caught by the handler below and wrapped again through the
			// Throwable constructor.
			if(ret == null )
			{
			    throw new SecException("func StorDecrypt Local_Base64_SymDecrypt 调用失败，返回数据为空");
			}
		    byte[] plain = GlobalFuc.GenSaltValue(ret, userId.getBytes());
			// The salted result is written over the start of ret, which keeps its length; a result
			// longer than ret makes arraycopy throw.
			System.arraycopy(plain, 0, ret, 0, plain.length);		
		}catch(Exception e){
			throw new SecException(e); 
		}

		return ret;
	}
}
