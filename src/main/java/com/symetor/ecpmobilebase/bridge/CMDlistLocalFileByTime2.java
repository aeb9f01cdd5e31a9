/*
 * Lists the files that FileHelper.getFiles collects for "dirName", newest first, and returns them
 * as a bare JSON array. Unlike the isFolder variant, it wraps nothing around the array and adds no
 * isFolder field.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 根据最后修改时间列表文件
 * 
 */
public class CMDlistLocalFileByTime2 extends BaseCMD {

	public CMDlistLocalFileByTime2(Activity mContext, WebView mWebView,
			WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject param) {

		String dirName = param.getString("dirName");
		if(dirName==null||dirName.trim().length()==0)
		{
			return mBridge.buildReturn(false, null);	
		}
		
		List<File> fileList = new ArrayList<File>();
		// The list returned by getFiles replaces the empty list passed in, so the result depends
		// entirely on that helper.
		fileList = FileHelper.getFiles(dirName, fileList);
		
		// 排序
		if(fileList!=null&&fileList.size()>0){
			// Uses the same descending comparison as the single-directory variant: a later
			// lastModified sorts earlier, for example 200 before 100.
			Collections.sort(fileList, new Comparator<File>() {

				@Override
				public int compare(File f1, File f2) {
					if (f1.lastModified() < f2.lastModified()) {
						return 1;
					} else if (f1.lastModified() == f2.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}

			});
		}

		JSONArray resultArr = new JSONArray();
		for (File file : fileList) {
			try {
				JSONObject info = new JSONObject();
				info.put("name", file.getName());
				info.put("fileName", file.getAbsolutePath());
				info.put("fileSize", file.length());
				info.put("isFile", file.isFile());
				info.put("lastWriteTime", file.lastModified());
				resultArr.put(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The reply is a success even when the array is empty; entries that threw while being
		// built are missing from it.
		return mBridge.buildReturn(true, resultArr.toString());
	}

}
