/*
 * Derives a 36-character device identifier from NetUtil's unique number and the IMEI. Fixed
 * suffixes pad the value so that it can be cut to exactly 36 characters.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.NetUtil;

/**
 * 获取设备唯一ID
 */
public class CMDgetDevicePhysicalId extends BaseCMD {

	public CMDgetDevicePhysicalId(Activity context, WebView webview,
			WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		String uniNO = NetUtil.getUniquNO();
		String physicalId = null;
		if (uniNO != null && uniNO.length() != 0) {
			// Colons are stripped, so a colon-separated value contributes only its other
			// characters.
			uniNO = uniNO.replaceAll(":", "");
			physicalId = uniNO + CommHelper.getIMEI(mContext);
		} else {
			physicalId = CommHelper.getIMEI(mContext)
					+ "e807f1fcf82d132f9bb018ca6738a19fwqer";
		}
		// The padding makes the string at least 37 characters long, so substring(0, 36) cannot run
		// past the end.
		if (physicalId.length() < 36) {
			physicalId += "1eb0ff08ee659e7ca83ec9f3ee20c579qawws";
		}
		return mBridge.buildReturn(true, physicalId.substring(0, 36));
	}

}
