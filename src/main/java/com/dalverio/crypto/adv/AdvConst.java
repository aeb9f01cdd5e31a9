/*
 * Integer codes that select a hash algorithm or a symmetric cipher and mode. The hash and
 * symmetric families reuse the same values, so a code has meaning only for the class that receives
 * it.
 */
package com.dalverio.crypto.adv;

public class AdvConst {
	public static int ALGO_HASH_SHA1 = 1;
	public static int ALGO_HASH_MD5 = 2;
	public static int ALGO_HASH_SM3 = 3;
	public static int ALGO_HASH_SHA224 = 4;
	public static int ALGO_HASH_SHA256 = 5;
	public static int ALGO_HASH_SHA384 = 6;
	public static int ALGO_HASH_SHA512 = 7;
	
	/**
	 * Symmetric codes come in pairs where odd values are ECB and even values are CBC, and
	 * Symmetric relies on symmAlgo%2 to decide whether an IV is passed.
	 */
	public static int ALGO_SYMM_DES_ECB = 1;
	public static int ALGO_SYMM_DES_CBC = 2;
	public static int ALGO_SYMM_3DES_ECB = 3;
	public static int ALGO_SYMM_3DES_CBC = 4;
	public static int ALGO_SYMM_AES_ECB = 5;
	public static int ALGO_SYMM_AES_CBC = 6;
	public static int ALGO_SYMM_IDEA_ECB = 7;
	public static int ALGO_SYMM_IDEA_CBC = 8;
    public static int ALGO_SYMM_SMS4_ECB = 9;
    public static int ALGO_SYMM_SMS4_CBC = 10;
}
