package com.loopj.android.httppush;

import java.io.IOException;

/**
 * Signals that Base64 data has been corrupted.
 */
public class Base64DataException extends IOException {
	/**
	 * An IOException subtype, so callers catching IOException will also catch it.
	 */
	public Base64DataException(String message) {
		super(message);
	}
}
