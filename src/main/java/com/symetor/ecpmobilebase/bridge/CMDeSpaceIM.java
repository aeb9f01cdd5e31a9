/*
 * Opens an external app with an ACTION_VIEW intent whose im URI carries timestamp, toUser,
 * noticeMode=2 and a sign parameter. sign is the SHA-256 of the same prefix with the key field
 * inserted before the parameters.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.EncryptUtil;

/**
 * 调用eSpace
 *
 */
public class CMDeSpaceIM extends BaseCMD {

	public CMDeSpaceIM(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {

		String timestamp = data.optString("timestamp");// 获取授权开始时间戳
		String toUser = data.optString("toUser");
		String para3 = "eSpace://im?timestamp=" + timestamp + "&toUser=" + toUser + "&noticeMode=2";
		// The key is hashed but never placed in the launched URI, so it affects the URL only
		// through sign.
		String strKey = EncryptUtil.encryptSHA256(
				"eSpace://im?"+ data.optString("key") + "&timestamp=" + timestamp + "&toUser=" + toUser + "&noticeMode=2");
		String sign = strKey;
		String url = para3 + "&sign=" + sign;
		Intent itBrowse = new Intent("android.intent.action.VIEW");
		itBrowse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		itBrowse.setData(Uri.parse(url));
		mContext.startActivity(itBrowse);
		
		// When there is no bridge, an empty string is returned instead of a built reply.
		if (mBridge!=null) {
			return mBridge.buildReturn(true, "");
		}else{
			return "";
		}

	}

}
