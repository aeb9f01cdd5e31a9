/*
 * Bridge command that forwards its whole data object with HandlerHelper message 108 for a listener
 * to act on, then answers success right away.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDshowGridLockerUnlock extends BaseCMD{

	public CMDshowGridLockerUnlock(Activity context, WebView webView, WebBridge bridge) {
		super(context, webView, bridge);
	}

	@Override
	public String doWork(JSONObject data) {
		HandlerHelper.getInstance().sendMessage(true,0,108,data);
		return mBridge.buildReturn(true, "");
	}

}
