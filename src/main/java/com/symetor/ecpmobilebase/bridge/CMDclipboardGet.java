/*
 * Reads the text of the first clip item from the system clipboard and returns it in the bridge
 * reply. Every other path (no clipboard service, no clip, no items, an item without text) gives a
 * false reply with an empty string.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDclipboardGet extends BaseCMD {

	public CMDclipboardGet(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {

		ClipboardManager cm = (ClipboardManager) this.mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
		if (null == cm) {
			return mBridge.buildReturn(false, "");
		}

		ClipData clipData = cm.getPrimaryClip();
		// Only item 0 is read. getText returns null for an item that holds only a URI or an
		// intent, and that falls through to the failure reply.
		if (null != clipData && clipData.getItemCount() > 0) {
			CharSequence text = clipData.getItemAt(0).getText();
			if (null != text) {
				String res = text.toString();
				return mBridge.buildReturn(true, res);
			}
		}
		return mBridge.buildReturn(false, "");
	}

}
