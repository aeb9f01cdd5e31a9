/*
 * Callbacks NetHelper invokes per request URL: data and total, or code and message.
 */
package com.symetor.ecpmobilecore.net;

import com.symetor.ecpmobilecore.json.JSONArray;

public interface NetRequestListener
{
	
	public void onSuccess(String url, JSONArray data,int total);
	
	public void onFail(String url,String code,String msg);	
}
