/*
 * Starts the PDF viewer screen through IntentHelper's route name, passing the file URI, the
 * callback event id and the calling WebView's id in a Bundle.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.IntentHelper;

public class CMDopenPDFMob extends BaseCMD {

	public CMDopenPDFMob(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject param) {
		String fileUri = param.optString("fileUri");
		String eventId = param.optString("eventId");
		// The WebView tag must be an integer string; a null tag or a non-numeric tag throws before
		// the viewer is started.
		int webId = Integer.parseInt(mWebView.getTag().toString());
		Bundle b = new Bundle();
		b.putString("url", fileUri);
		b.putString("eventId", eventId);
		b.putInt("webId", webId);
		
		// The route name is resolved by IntentHelper; this call always replies success once it
		// returns.
		IntentHelper.startIntent2Activity(mContext, "ccbmobileecpapp_showpdf", b);
		return mBridge.buildReturn(true,"");
	}

}
