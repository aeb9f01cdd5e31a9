/*
 * Renames a file for a bridge call using srcFile and the new name from the parameters. Before
 * FileHelper.renameFile2 runs, both the source path and the target path, which is the name placed
 * in the source's parent directory, must pass FileHelper.isInAppDirs.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;

public class CMDrenameFile extends BaseCMD {

	public CMDrenameFile(Activity activity, WebView webView,WebBridge bridge) {
		super(activity, webView,bridge);
	}

	@Override
	public String doWork(JSONObject param) {
		String srcFile = param.getString("srcFile");
		String name = param.getString("name");
		if(srcFile==null || srcFile.trim().length()==0){
			return mBridge.buildReturn(false, null);
		}
		// For example, srcFile a/b.txt with name c.txt checks a/c.txt as the target.
		if(name==null || name.trim().length()==0
				|| !FileHelper.isInAppDirs(srcFile, new File(new File(srcFile).getParentFile(), name).getPath())){
			return mBridge.buildReturn(false, null);
		}
		boolean flag = FileHelper.renameFile2(srcFile, name);
		return mBridge.buildReturn(flag, null);
	}
}
