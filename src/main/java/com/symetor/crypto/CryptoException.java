package com.symetor.crypto;

/**
 * 安全设备操作异常，由 CipherInterface 的各实现抛出
 */
public class CryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
