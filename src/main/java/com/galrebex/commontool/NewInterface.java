/*
 * Argument-free callbacks for success, failure, and before and after requests.
 */
package com.galrebex.commontool;

public interface NewInterface {
	public abstract void onSuccess();
	public abstract void onFail();
	public abstract void beforeRequest();
	public abstract void afterRequest();
}
