/*
 * Checks a signature over given bytes against a public key and reports the outcome as an int.
 */
package com.zenvora.aadtcert.certutil;

import java.security.PublicKey;

/** 
 * 功能： 签名验签接口
 */
public interface DaCertVerifyEngineIF {

	int Verfiy(
			byte[] tobesign,
			byte[] signature,
			PublicKey pubkey,
			String signAlg,
			Object para) throws Exception;
	
}
