/*
 * Checked exception that carries only a message, with no cause or code.
 */
package cn.symetor.basecrypto;

public class DisconnectHSMException extends Exception {

	public DisconnectHSMException(String message) {
		super(message);
	}
}
