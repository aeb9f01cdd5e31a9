/*
 * Puts the JSON field str onto the system clipboard as a plain-text clip labelled text. The reply
 * is false only when the clipboard service is unavailable.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDclipboardSet extends BaseCMD {

	public CMDclipboardSet(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {

		ClipboardManager cm = (ClipboardManager) this.mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
		if (null == cm) {
			return mBridge.buildReturn(false, "");
		}

		// This replaces any earlier primary clip. A missing str is not rejected; whatever
		// optString returns for it is copied instead.
		cm.setPrimaryClip(ClipData.newPlainText("text", data.optString("str")));
		return mBridge.buildReturn(true, "");
	}

}
