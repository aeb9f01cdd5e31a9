/*
 * Declares one method that signs a byte array with a named algorithm and engine and returns the
 * signature bytes.
 */
package com.zenvora.aadtcert.certutil;

import java.security.PrivateKey;
import java.security.PublicKey;

/** 
 * 功能： 签名计算接口
 */
public interface DaCertSignEngineIF {

	byte[] Signature(
			byte[] tobesign,
			String signAlg,			
			String signEngine,
			PrivateKey prikey,
			PublicKey pubkey,
			Object para) throws Exception;
	
}
