/*
 * Checked exception with only a message, thrown by Light_Crypt on bad input or a native error.
 */
package cn.symetor.secapi;

public class ApiException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public ApiException(String msg) {
		super(msg);
	}

}
