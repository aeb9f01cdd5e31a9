/*
 * Opens the system SMS composer addressed to tel, with content prefilled through an smsto: URI and
 * the sms_body extra; missing fields default to empty strings, and success only means the composer
 * was started.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDsendSMS extends BaseCMD {
	public CMDsendSMS(Activity activity, WebView webView, WebBridge bridge) {
		super(activity, webView, bridge);
	}

	@Override
	public String doWork(JSONObject param) {
		String tel=param.optString("tel","");
		String content=param.optString("content","");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
		sendIntent.putExtra("sms_body", content);
		mContext.startActivity(sendIntent);
		return mBridge.buildReturn(true, "");
	}
}
