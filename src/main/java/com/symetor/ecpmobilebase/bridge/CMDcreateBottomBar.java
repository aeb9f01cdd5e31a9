/*
 * Bridge command that builds the host MainActivity's bottom bar from the JSON array string in the
 * "itemArr" field, then answers success.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.activity.MainActivity;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDcreateBottomBar extends BaseCMD{

	public CMDcreateBottomBar(Activity context, WebView webView, WebBridge bridge) {
		super(context, webView, bridge);
	}

	@Override
	public String doWork(JSONObject data) {
		String items = data.optString("itemArr");
		JSONArray itemData;
		// A missing or malformed itemArr falls back to an empty array, so creatBottomBar still
		// runs, with no items.
		try {
			itemData = new JSONArray(items);
		} catch (Exception e) {
			e.printStackTrace();
			itemData = new JSONArray();
		}
		((MainActivity)mContext).creatBottomBar(itemData);
		return mBridge.buildReturn(true, "");
	}

}
