package com.zenvora.aadtcert.certutil;

/**
 * 功能： PKCS#12 口令MAC计算接口
 */
public interface CalculatePbeMacEngine {

	byte[] calculatePbeMac(String algorithm, byte[] salt, int itCount, char[] password, boolean isPKCS12, byte[] data) throws Exception;
}
