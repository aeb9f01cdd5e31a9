/*
 * Integer codes and byte prefixes shared by the crypto layer. Most codes are 32-bit values whose
 * upper half groups a family (0x0001 ciphers, 0x0002 key types, 0x0003 signatures, 0x0004 MACs and
 * HMACs, 0x0005 hashes) and whose lower half picks the member. The NIS_ALGO_ codes are bit flags
 * whose values repeat across families, so they mean something only within their family.
 */
package cn.symetor.basecrypto;

public class Constant {

	/**
	 * ENC and DEC are a direction pair, and PubOperation and PriOperation use 3 and 4, so none of
	 * the four values coincide.
	 */
	public static final int ENC = 0;
	public static final int DEC = 1;
	public static final int PubOperation = 3;
	public static final int PriOperation = 4;

	// Hash Algorithm
	public static final int HASH_MD5 = 0x00050001;
	/**
	 * Hashes are numbered 1 to 6 in the low half, and the signature codes reuse these numbers. For
	 * example, SHA256 is 0x00050003 as a hash and 0x00030003 in RSA_KEY_WITH_SHA256.
	 */
	public static final int HASH_SHA1 = 0x00050002;
	public static final int HASH_SHA256 = 0x00050003;
	public static final int HASH_SHA384 = 0x00050004;
	public static final int HASH_SHA512 = 0x00050005;
	public static final int HASH_SM3 = 0x00050006;

	// HMAC Algorithm
	public static final int HMAC_MD5 = 0x00040001;
	/**
	 * HMAC codes share the 0x0004 upper half with the MAC codes, but their low half, 1 or 2, never
	 * matches a MAC's 0x11xx.
	 */
	public static final int HMAC_SHA1 = 0x00040002;

	// MAC Algorithm
	public static final int MAC_DES_CBC = 0x00041101;
	/**
	 * Each MAC code is the matching CBC cipher code with upper half 0x0004 in place of 0x0001. For
	 * example, MAC_AES128_CBC is 0x00041104 and AES_128_CBC is 0x00011104. No MAC code has low
	 * half 0x1107.
	 */
	public static final int MAC_3DES128_CBC = 0x00041102;
	public static final int MAC_3DES192_CBC = 0x00041103;
	public static final int MAC_AES128_CBC = 0x00041104;
	public static final int MAC_AES192_CBC = 0x00041105;
	public static final int MAC_AES256_CBC = 0x00041106;
	public static final int MAC_SM1_CBC = 0x00041108;
	public static final int MAC_SM4_CBC = 0x00041109;

	// rsa -pub enc/dec; pri enc/dec;
	public static final int RSA_KEY = 0x00020001;
	public static final int SM2_KEY = 0x00020002;

	// symmetric algorithm
	public static final int DES_64_CBC = 0x00011101;
	/**
	 * Within a cipher, the CBC code is the ECB code plus 0x100, e.g. 0x00011001 and 0x00011101 for
	 * DES. The low byte, 1 to 9, picks the cipher and key size.
	 */
	public static final int DES_64_ECB = 0x00011001;
	public static final int DES3_128_CBC = 0x00011102;
	public static final int DES3_128_ECB = 0x00011002;
	public static final int DES3_192_CBC = 0x00011103;
	public static final int DES3_192_ECB = 0x00011003;
	public static final int AES_128_CBC = 0x00011104;
	public static final int AES_128_ECB = 0x00011004;
	public static final int AES_192_CBC = 0x00011105;
	public static final int AES_192_ECB = 0x00011005;
	public static final int AES_256_CBC = 0x00011106;
	public static final int AES_256_ECB = 0x00011006;
	public static final int IDEA_128_CBC = 0x00011107;
	public static final int IDEA_128_ECB = 0x00011007;
	public static final int SM1_128_CBC = 0x00011108;
	public static final int SM1_128_ECB = 0x00011008;
	public static final int SM4_128_CBC = 0x00011109;
	public static final int SM4_128_ECB = 0x00011009;

	// rsa untiAlgorithm
	public static final int RSA_KEY_WITH_MD5 = 0x00030001;
	/**
	 * The RSA codes use 1 to 5, from MD5 to SHA512. The SM2 codes use 6 and 7, and 7 has no hash
	 * code to match.
	 */
	public static final int RSA_KEY_WITH_SHA1 = 0x00030002;
	public static final int RSA_KEY_WITH_SHA256 = 0x00030003;
	public static final int RSA_KEY_WITH_SHA384 = 0x00030004;
	public static final int RSA_KEY_WITH_SHA512 = 0x00030005;
	// sm2 untiAlgorithm
	public static final int SM2_KEY_WITH_SM3 = 0x00030006;
	// sm2 untiAlgorithm with id
	public static final int SM2_KEY_WITH_SM3_PID = 0x00030007;

	// java::hsm,soft,jni
	public static final int Soft = 1;
	/**
	 * Soft, Jni and Hsm take 1 to 3, and 0 is not assigned.
	 */
	public static final int Jni = 2;
	public static final int Hsm = 3;

	// nis algorithm define
	public static final int PlainMaxDatablockLen = 4096;
	/**
	 * Each cipher flag is its own single bit. The CBC flag is the ECB flag shifted left by one,
	 * e.g. 0x0010 and 0x0020 for 3DES.
	 */
	public static final int NIS_ALGO_DES_ECB = 0x0001;
	public static final int NIS_ALGO_DES_CBC = 0x0002;
	public static final int NIS_ALGO_3DES_ECB = 0x0010;
	public static final int NIS_ALGO_3DES_CBC = 0x0020;
	public static final int NIS_ALGO_AES_ECB = 0x0100;
	public static final int NIS_ALGO_AES_CBC = 0x0200;
	public static final int NIS_ALGO_SMS4_ECB = 0x100000;
	public static final int NIS_ALGO_SMS4_CBC = 0x200000;
	public static final int NIS_ALGO_IDEA_ECB = 0x10000;
	public static final int NIS_ALGO_IDEA_CBC = 0x20000;

	/**
	 * NIS_ALGO_HASH_SM3_PID is 0x21, which sets both the SM3 bit 0x20 and the MD5 bit 0x01. A test
	 * of the 0x20 bit alone therefore also matches it, so it has to be compared as a whole value.
	 */
	public static final int NIS_ALGO_HASH_MD5 = 0x01;
	public static final int NIS_ALGO_HASH_SHA1 = 0x02;
	public static final int NIS_ALGO_HASH_SHA256 = 0x04;
	public static final int NIS_ALGO_HASH_SHA384 = 0x08;
	public static final int NIS_ALGO_HASH_SHA512 = 0x10;
	public static final int NIS_ALGO_HASH_SM3 = 0x20;
	public static final int NIS_ALGO_HASH_SM3_PID = 0x21;

	/**
	 * The MD5 and SHA1 MAC flags equal the hash flags, but from SHA256 on the MAC flags move to
	 * 0x40 through 0x200.
	 */
	public static final int NIS_ALGO_MAC_MD5 = 0x01;
	public static final int NIS_ALGO_MAC_SHA1 = 0x02;
	public static final int NIS_ALGO_MAC_SHA256 = 0x40;
	public static final int NIS_ALGO_MAC_SHA384 = 0x80;
	public static final int NIS_ALGO_MAC_SHA512 = 0x100;
	public static final int NIS_ALGO_MAC_SM3 = 0x200;

	/**
	 * Every RSA and SM2 flag here is a distinct single bit, so they can be ORed into one mask. The
	 * value 0x200000 also appears as NIS_ALGO_SMS4_CBC in the cipher family.
	 */
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_RAW = 0x01;
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_RAW = 0x02;
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_ENC_PKCS1 = 0x10;
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_DEC_PKCS1 = 0x20;
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_ENC_PKCS1 = 0x40;
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_DEC_PKCS1 = 0x80;
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_MD5 = 0x0100;
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA1 = 0x0200;
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA256 = 0x10000;
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA384 = 0x20000;
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_MD5 = 0x0400;
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA1 = 0x0800;
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA256 = 0x40000;
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA384 = 0x80000;
	public static final int NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA512 = 0x200000;
	public static final int NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA512 = 0x100000;
	public static final int NIS_ALGO_SM2_PUBLIC_KEY_VERIFY_WITH_SHA256 = 0x4000;
	public static final int NIS_ALGO_SM2_PUBLIC_KEY_VERIFY_WITH_SM3 = 0x8000;
	public static final int NIS_ALGO_SM2_PRIVATE_KEY_SIGN_WITH_SHA256 = 0x1000;
	public static final int NIS_ALGO_SM2_PRIVATE_KEY_SIGN_WITH_SM3 = 0x2000;

	// The MD5 message digest
	public static byte[] MD5_DIGEST_INFO = { (byte) 0x30, (byte) 0x20,
		(byte) 0x30, (byte) 0x0C, (byte) 0x06, (byte) 0x08, (byte) 0x2A,
		(byte) 0x86, (byte) 0x48, (byte) 0x86, (byte) 0xF7, (byte) 0x0D,
		(byte) 0x02, (byte) 0x05, (byte) 0x05, (byte) 0x00, (byte) 0x04,
		(byte) 0x10 };

	// The SHA1 message digest
	public static byte[] SHA1_DIGEST_INFO = { (byte) 0x30, (byte) 0x21,
		(byte) 0x30, (byte) 0x09, (byte) 0x06, (byte) 0x05, (byte) 0x2B,
		(byte) 0x0E, (byte) 0x03, (byte) 0x02, (byte) 0x1A, (byte) 0x05,
		(byte) 0x00, (byte) 0x04, (byte) 0x14 };

	// The SHA256 message digest
	public static byte[] SHA256_DIGEST_INFO = { (byte) 0x30, (byte) 0x31,
		(byte) 0x30, (byte) 0x0D, (byte) 0x06, (byte) 0x09, (byte) 0x60,
		(byte) 0x86, (byte) 0x48, (byte) 0x01, (byte) 0x65, (byte) 0x03,
		(byte) 0x04, (byte) 0x02, (byte) 0x01, (byte) 0x05, (byte) 0x00,
		(byte) 0x04, (byte) 0x20 };

	// The SHA384 message digest
	public static byte[] SHA384_DIGEST_INFO = { (byte) 0x30, (byte) 0x41,
		(byte) 0x30, (byte) 0x0D, (byte) 0x06, (byte) 0x09, (byte) 0x60,
		(byte) 0x86, (byte) 0x48, (byte) 0x01, (byte) 0x65, (byte) 0x03,
		(byte) 0x04, (byte) 0x02, (byte) 0x02, (byte) 0x05, (byte) 0x00,
		(byte) 0x04, (byte) 0x30 };

	// The SHA512 message digest
	public static byte[] SHA512_DIGEST_INFO = { (byte) 0x30, (byte) 0x51,
		(byte) 0x30, (byte) 0x0D, (byte) 0x06, (byte) 0x09, (byte) 0x60,
		(byte) 0x86, (byte) 0x48, (byte) 0x01, (byte) 0x65, (byte) 0x03,
		(byte) 0x04, (byte) 0x02, (byte) 0x03, (byte) 0x05, (byte) 0x00,
		(byte) 0x04, (byte) 0x40 };

}
