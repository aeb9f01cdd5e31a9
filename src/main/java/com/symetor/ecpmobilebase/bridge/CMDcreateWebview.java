/*
 * Creates a web view through the hosting HWebVC and records in the request JSON both the view that
 * asked for it and the new id. It then announces the creation twice through HandlerHelper: once
 * under a fixed system event name, and once under the caller's eventId addressed to the creator.
 * The same enriched JSON is returned in the reply.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.web.HWebVC;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDcreateWebview extends BaseCMD {

	public CMDcreateWebview(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		HWebVC hwvc = (HWebVC) mContext;
		// creatorID goes into data before createWebView is called, so the new view receives its
		// creator's tag along with the caller's options.
		data.put("creatorID", mWebView.getTag());
		int webviewID = hwvc.createWebView( data );
		data.put("webviewID", webviewID);
		
		int creatorID = data.optInt("creatorID"); // 创建该webview的界面
		String eventId = data.optString("eventId");
		JSONObject jvalue = new JSONObject();
		jvalue.put("webviewID", webviewID);
		jvalue.put("creatorID", mWebView.getTag());
		
		// -2348: 回调H5的消息
		HandlerHelper.getInstance().sendMessage(true, 0, -2348, 0, 0,
				new String[] { "_sys_webview_create_", "1", data.toString(), "" });
		// The creator id fills both int slots here, whereas the system broadcast above uses 0.
		HandlerHelper.getInstance().sendMessage(true, 0, -2348, creatorID, creatorID,
				new String[] { eventId, "1", data.toString(), "" });
		return mBridge.buildReturn(true, data.toString());
	}

}
