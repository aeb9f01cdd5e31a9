package com.zenvora.aadtcert.certutil;

/**
 * 功能： PKCS#12 口令加解密接口，不支持的算法返回 null
 */
public interface CryptDataEngine {

	byte[] cryptData(boolean encryption, String alg, byte[] salt, int iterations, char[] password, boolean korean, byte[] in) throws Exception;
}
