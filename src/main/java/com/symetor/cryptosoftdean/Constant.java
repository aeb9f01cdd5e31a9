/*
 * Defines integer algorithm codes in two schemes: the NIS_ALGO families mostly use single-bit
 * values, while ALGO_SYMM and ALGO_HASH number their members sequentially from 1. Convert turns
 * NIS_ALGO symmetric, hash, MAC and signature codes into the sequential ones, and checks key and
 * iv lengths against the NIS_ALGO symmetric codes. Values repeat across families, e.g. 0x00000001
 * is DES ECB, RSA public key raw, MD5 hash and MD5 MAC, so a code means something only together
 * with its family.
 */
package com.symetor.cryptosoftdean;

public class Constant {
	// 加密运算
	// 对称算法类型
	public static final int NIS_ALGO_DES_ECB = 0x00000001;
	public static final int NIS_ALGO_DES_CBC = 0x00000002;
	public static final int NIS_ALGO_3DES_ECB = 0x00000010;
	public static final int NIS_ALGO_3DES_CBC = 0x00000020;
	public static final int NIS_ALGO_AES_ECB = 0x00000100;
	public static final int NIS_ALGO_AES_CBC = 0x00000200;
	public static final int NIS_ALGO_SMS4_ECB = 0x00100000;
	public static final int NIS_ALGO_SMS4_CBC = 0x00200000;
	public static final int NIS_ALGO_IDEA_ECB = 0x00010000;
	public static final int NIS_ALGO_IDEA_CBC = 0x00020000;

	// 非对称算法类型
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_RAW = 0x00000001; // RSA 公钥原文
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_RAW = 0x00000002; // RSA 私钥原文
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_ENC_PKCS1 = 0x00000010; // RSA
																					// 公钥加密PKCS#1
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_DEC_PKCS1 = 0x00000020; // RSA
																					// 公钥解密PKCS#1

	public static final int NIS_ALGO_RSA_PRIVATE_KEY_ENC_PKCS1 = 0x00000040; // RSA
																					// 私钥加密PKCS#1
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_DEC_PKCS1 = 0x00000080; // RSA
																					// 私钥解密PKCS#1
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_MD5 = 0x00000100; // 私钥签名加MD5
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_MD5 = 0x00000400; // 公钥验签名加MD5

	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA1 = 0x00000200; // 私钥签名加SHA1
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA1 = 0x00000800; // 公钥验签名加SHA1
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA256 = 0x00010000; // 私钥签名加SHA256
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA256 = 0x00040000; // 公钥验签名加SHA256

	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA384 = 0x00020000; // 私钥签名加SHA384
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA384 = 0x00080000; // 公钥验签名加SHA384
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA512 = 0x00100000; // 私钥签名加SHA512
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA512 = 0x00200000; // 公钥验签名加SHA512

	public static final int NIS_ALGO_SM2_PRIVATE_KEY_SIGN_WITH_SHA256 = 0x00001000;    // 私钥签名加SHA256
	public static final int NIS_ALGO_SM2_PUBLIC_KEY_VERIFY_WITH_SHA256 = 0x00004000; 		// 公钥验签名加SHA256
	public static final int NIS_ALGO_SM2_PRIVATE_KEY_SIGN_WITH_SM3 = 0x00002000;		// 私钥签名加SM3
	public static final int NIS_ALGO_SM2_PUBLIC_KEY_VERIFY_WITH_SM3 = 0x00008000; 		// 公钥验签名加SM3

	/**
	 * Produced by Convert.symmalgConvertion, e.g. NIS_ALGO_AES_CBC (0x200) becomes
	 * ALGO_SYMM_AES_CBC (6); 0 stays free to mean unmatched.
	 */
	public static final int ALGO_SYMM_DES_ECB = 0x00000001;
	public static final int ALGO_SYMM_DES_CBC = 0x00000002;
	public static final int ALGO_SYMM_3DES_ECB = 0x00000003;
	public static final int ALGO_SYMM_3DES_CBC = 0x00000004;
	public static final int ALGO_SYMM_AES_ECB = 0x00000005;
	public static final int ALGO_SYMM_AES_CBC = 0x00000006;
	public static final int ALGO_SYMM_IDEA_ECB = 0x00000007;
	public static final int ALGO_SYMM_IDEA_CBC = 0x00000008;
	public static final int ALGO_SYMM_SMS4_ECB = 0x00000009;
	public static final int ALGO_SYMM_SMS4_CBC = 0x0000000a;

	/**
	 * None of these is 0, which the Convert hash conversions return when nothing matches; the
	 * numbering differs from NIS_ALGO_HASH, e.g. SHA1 is 1 here but 2 there.
	 */
	public static final int ALGO_HASH_SHA1 = 0x00000001;
	public static final int ALGO_HASH_MD5 = 0x00000002;
	public static final int ALGO_HASH_SM3 = 0x00000003;
	public static final int ALGO_HASH_SHA224 = 0x00000004;
	public static final int ALGO_HASH_SHA256 = 0x00000005;
	public static final int ALGO_HASH_SHA384 = 0x00000006;
	public static final int ALGO_HASH_SHA512 = 0x00000007;

	public static final int NIS_ALGO_HASH_MD5 = 0x00000001;
	public static final int NIS_ALGO_HASH_SHA1 = 0x00000002;
	public static final int NIS_ALGO_HASH_SHA256 = 0x00000004;
	public static final int NIS_ALGO_HASH_SHA384 = 0x00000008;
	public static final int NIS_ALGO_HASH_SHA512 = 0x00000010;

	public static final int NIS_ALGO_HASH_SM3 = 0x00000020;
	/**
	 * Equals the SM3 value plus 1 rather than a new bit; Convert.HashAlgConvertion maps both of
	 * them to ALGO_HASH_SM3.
	 */
	public static final int NIS_ALGO_HASH_SM3_PID = 0x00000021;

	/**
	 * Convert.macAlgConvertion turns these into the ALGO_HASH code of the digest, e.g.
	 * NIS_ALGO_MAC_SM3 (0x200) into ALGO_HASH_SM3 (3).
	 */
	public static final int NIS_ALGO_MAC_MD5 = 0x00000001;
	public static final int NIS_ALGO_MAC_SHA1 = 0x00000002;
	public static final int NIS_ALGO_MAC_SM3 = 0x00000200;

	public static final int NIS_ALGO_MAC_SHA256 = 0x00000040;
	public static final int NIS_ALGO_MAC_SHA384 = 0x00000080;
	public static final int NIS_ALGO_MAC_SHA512 = 0x00000100;
}
