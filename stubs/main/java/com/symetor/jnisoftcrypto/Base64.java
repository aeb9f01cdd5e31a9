package com.symetor.jnisoftcrypto;

import com.symetor.crypto.CryptoException;

/**
 * Stand-in for the JNI library's Base64 (BaseCrypto mode 2, a native library we don't have):
 * standard alphabet with '=' padding, done by java.util.Base64.
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) throws CryptoException {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decodeBase64(byte[] data) throws CryptoException {
		try {
			return java.util.Base64.getDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new CryptoException(e.getMessage(), e);
		}
	}
}
