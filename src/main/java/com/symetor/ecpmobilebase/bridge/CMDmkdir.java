/*
 * Creates the directory named by the "dir" parameter, not "dirName", and returns whether
 * FileHelper.createDir succeeded.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.FileHelper;

/** 创建文件夹 */
public class CMDmkdir extends BaseCMD {
	public CMDmkdir(Activity mContext,WebView mWebView,WebBridge mBridge) {
		super(mContext,mWebView,mBridge);
	}

	@Override
	public String doWork(JSONObject param) {
		
		String dirName = param.getString("dir");
		if(dirName==null||dirName.trim().length()==0)
		{
			return mBridge.buildReturn(false, null);	
		}
		// The boolean from createDir becomes the reply's success flag, with no extra data.
		return mBridge.buildReturn(FileHelper.createDir(dirName), null);
	}
}
