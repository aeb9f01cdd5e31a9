/*
 * Crypto exception that keeps a string error code, returned by getCode. Constructors given a
 * message pass "ErrorCode: <code>, <message>" to CryptoException, while the others pass the code
 * alone, e.g. new DeanSoftCryptoException("2") passes "2".
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.CryptoException;

public class DeanSoftCryptoException extends CryptoException {

	private static final long serialVersionUID = 7724252889850188629L;

	private String code;

	public DeanSoftCryptoException(String code) {
		super(code);
		this.code = code;
	}

	public DeanSoftCryptoException(String code, String message) {
		super("ErrorCode: " + code + ", " + message);
		this.code = code;
	}

	public DeanSoftCryptoException(String code, Throwable cause) {
		super(code, cause);
		this.code = code;
	}

	public DeanSoftCryptoException(String code, String message, Throwable cause) {
		super("ErrorCode: " + code + ", "+message, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
