/*
 * Opens an ImageViewerWindow over the WebView for image preview, hands it the page's whole
 * parameter object, and reports success as soon as the window is shown.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilebase.pop.ImageViewerWindow;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * H5页面图片预览
 */
public class CMDpreviewPhotos extends BaseCMD {

	public CMDpreviewPhotos(Activity activity, WebView webView, WebBridge bridge) {
		super(activity, webView, bridge);
	}

	@Override
	public String doWork(JSONObject param) {
		new ImageViewerWindow(mContext, mWebView, param).show();
		return mBridge.buildReturn(true, "");
	}
	
}
