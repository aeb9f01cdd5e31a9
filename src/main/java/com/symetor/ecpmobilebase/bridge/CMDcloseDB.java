/*
 * Closes one of two database helpers chosen by dbName. The exact string orgDB selects OrgDBHelper;
 * any other value, including the fallback default when dbName is absent, closes DBHelper. The
 * reply built here is always success.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.db.OrgDBHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDcloseDB extends BaseCMD {

	public CMDcloseDB(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		String dbName = data.optString("dbName", "default");
		if (dbName.equals("orgDB")) {
			OrgDBHelper.instance.closeDB();
		} else {
			DBHelper.getInstance().closeDB();
		}
		return mBridge.buildReturn(true, "");
	}

}
