/*
 * Java bindings for native routines in the "VerifyUtil" library: the integrity check, the device
 * tag, the version bytes and string encryption, all used by Verify.
 */
package com.symetor.safe;

import android.content.Context;

public class VerifyUtil {
	
	/**
	 * 
	 * init,verify fs
	 * @param context
	 * @return
	 */
	protected static native int initByteNoFp(Context context);
	protected static native int initByteNoFp1(byte[] sign, Context context);

	protected static native String getDeviceTag(Context context);
	
	protected static native byte[] Version();
	
	static public native String staticEncrypt(int bn, String strBankID, int iLen);
	static public native String staticDecrypt(int type, String base64Str, int aesFSAl);
	
	/**
	 * 
	 * static load
	 */
	static {
		try {
			// Runs once, when the class is first used, before any native method here is called.
			System.loadLibrary("VerifyUtil");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected static String getVersion() {
		// Decodes the native bytes with the platform default charset.
		return new String(Version());
	}

}
