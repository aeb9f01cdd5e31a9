/*
 * onSuccess receives a string and onFail an integer code, plus hooks for before and after the
 * request.
 */
package com.galrebex.commontool;

public interface RecallInterface {
	public abstract void onSuccess(String postCallBack);
	public abstract void onFail(int ret_code);
	public abstract void beforeRequest();
	public abstract void afterRequest();
}
