/*
 * Bridge command that shows the web view close button on the host activity, which must be a
 * MainActivity for the cast, then answers success.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.activity.MainActivity;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDshowCloseBtn extends BaseCMD{

	public CMDshowCloseBtn(Activity context, WebView webView, WebBridge bridge) {
		super(context, webView, bridge);
	}

	@Override
	public String doWork(JSONObject data) {
		((MainActivity)mContext).setCloseWebviewButtonVisible(true);
		return mBridge.buildReturn(true, "");
	}

}
