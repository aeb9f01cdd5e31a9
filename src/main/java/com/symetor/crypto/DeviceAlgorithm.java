package com.symetor.crypto;

/**
 * All flags are package-private and default to false, so only classes in this package can mark an
 * algorithm as supported.
 */
public class DeviceAlgorithm {
    boolean nRsa1024 = false;	//	RSA-1024是否支持
    boolean nRsa2048 = false;	//	RSA-2048是否支持
    boolean nSm2 = false;	//	SM2是否支持
    boolean nAse = false;	//	AES是否支持
    boolean nDes = false;	//	DES是否支持
    boolean nDes3 = false;	//	3DES是否支持
    boolean nIdea = false;	//	IDEA是否支持
    boolean nSm4 = false;	//	SM4是否支持


    boolean nMd5 = false;	//	MD5是否支持
    boolean nSha1 = false;	//	SHA1是否支持
    boolean nSha256 = false;	//	SHA256是否支持
    boolean nSha384 = false;	//	SHA384是否支持
    boolean nSha512 = false;	//	SHA512是否支持
    boolean nSm3 = false;	//	SM3是否支持
}
