/*
 * Resolves domainName against the DNS server given as serverIp inside a task handed to HExecutor.
 * The outcome is reported through callJsForDNS, not through the reply that doWork returns.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.NetUtil;

/**
 * 域名解析
 *
 */
public class CMDdnsResolve extends BaseCMD {

	public CMDdnsResolve(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(final JSONObject data) {

		HExecutor.getInstance().addRun(new Runnable() {
			@Override
			public void run() {
				try {
					String host = data.optString("domainName");
					String _dns = data.optString("serverIp");
					String ip = NetUtil.dnsResolve(host, _dns);
					// A null or blank address counts as failure, the same as an exception.
					if (ip == null || ip.trim().length() == 0) {
						mBridge.callJsForDNS(false, null);
					} else {
						mBridge.callJsForDNS(true, ip);
					}
				} catch (Exception e) {
					e.printStackTrace();
					DefalutLogger.getInstance().OnError("I_dnsResolve=" + e.getMessage());
					mBridge.callJsForDNS(false, null);
				}
			}
		});
		// This reply only acknowledges that the task was handed off; the resolved address arrives
		// through callJsForDNS.
		return mBridge.buildReturn(true, null);
	}

}
