/*
 * Produces a Base64-encoded HMAC-SHA512 signature of a byte message under a fixed key. The
 * constructor initialises one Mac with that key, and getSignature reuses it on each call.
 */
package com.symetor.cipher;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMAC {

	/**
	 * HMAC算法
	 */
	private static final String HMAC_SHA512 = "HmacSHA512";

	private static final String HMAC_SHA256 = "HmacSHA256";

	private static final String HMAC_SHA1 = "HmacSHA1";

	String key = "HMAC_KEY_PLACEHOLDER";

	// 使用HmacSHA512算法生成签名
	private SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(),
			HMAC_SHA512);

	private Mac mac;

	public HMAC() throws InvalidKeyException, NoSuchAlgorithmException {
		mac = Mac.getInstance(HMAC_SHA512);
		mac.init(signingKey);
	}

	/**
	 * 获得报文加密签名串
	 * 
	 * @param msg
	 *            报文
	 * @return 签名串
	 */
	public String getSignature(byte[] msg) {

		// doFinal resets the Mac, so each call signs only its own msg.
		byte[] sha = mac.doFinal(msg);
		byte[] encodedSha = Base64.encode(sha);
		return new String(encodedSha);
	}
}
