/*
 * Opens one of two local databases, chosen by "dbName", and always reports success.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.db.OrgDBHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

/**打开本地数据库
 * 
 */
public class CMDopenDB extends BaseCMD{
	
	public CMDopenDB(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject param) {
		String dbType = param.optString("dbName", "default");
		// Only the exact text "orgDB" opens the organisation database; any other value, including
		// the "default" used when the key is missing, opens the main database.
		if("orgDB".equals(dbType)){
			OrgDBHelper.instance.openDB();
		}else{
			DBHelper.getInstance().openDB();
		}
		return mBridge.buildReturn(true, "");
	}
}
