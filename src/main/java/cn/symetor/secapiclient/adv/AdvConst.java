/*
 * Numeric codes that pick a symmetric cipher and mode, or a hash algorithm. The symmetric and hash
 * codes share the same small integers, so a value only has meaning once the caller knows which
 * kind it is. 0 marks an unsupported algorithm.
 */
package cn.symetor.secapiclient.adv;

public class AdvConst  {

	/**
	 * Each cipher takes two codes in a row: the odd one is ECB and the next even one is CBC. For
	 * example, DES is 1 and 2 and AES is 5 and 6. These are not the hex codes of the same names in
	 * GlobalVar.
	 */
	public static final int   ALGO_SYMM_3DES_CBC                = 4;
	public static final int   ALGO_SYMM_3DES_ECB                = 3;
	public static final int   ALGO_SYMM_DES_CBC                 = 2;
	public static final int   ALGO_SYMM_DES_ECB                 = 1;
	public static final int   ALGO_SYMM_SMS4_CBC                = 10;
	public static final int   ALGO_SYMM_SMS4_ECB                = 9;
	public static final int   ALGO_SYMM_AES_CBC                 = 6;
	public static final int   ALGO_SYMM_AES_ECB                 = 5;
	public static final int   ALGO_SYMM_IDEA_CBC                = 8;
	public static final int   ALGO_SYMM_IDEA_ECB                = 7;
	/**
	 * Hash codes run from 1 to 7. They clash with symmetric codes, so 2 means MD5 here but DES-CBC
	 * above.
	 */
	public static final int   ALGO_HASH_MD5                     = 2;
	public static final int   ALGO_HASH_SHA1                    = 1;
	public static final int   ALGO_HASH_SHA256                  = 5;
	public static final int   ALGO_HASH_SHA384                  = 6;
	public static final int   ALGO_HASH_SHA512                  = 7;
	public static final int   ALGO_HASH_SHA224                  = 4;
	public static final int   ALGO_NoSuppter                    = 0;
	public static final int   ALGO_HASH_SM3                     = 3;
	
}
