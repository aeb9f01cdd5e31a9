/*
 * Lists the entries directly inside the directory named by "dirName" and sends them to the web
 * page newest first. Each entry reports its name, absolute path, size, file and folder flags, and
 * modification time. A blank name fails at once. A missing path or a path that is not a directory
 * gives an empty list inside a successful reply.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 根据最后修改时间列表文件
 * 
 */
public class CMDlistLocalFileByTime extends BaseCMD {

	public CMDlistLocalFileByTime(Activity mContext, WebView mWebView,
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
		File fileDir = new File(dirName);
		if (fileDir.exists()&&fileDir.isDirectory()) {
			File[] tempList = fileDir.listFiles();
			
			// listFiles returns null when the directory cannot be read, so the loop is skipped in
			// that case.
			if (tempList != null) {
				for(File temp:tempList){
					fileList.add(temp);
				}
			}
		}
		
		// 排序
		if(fileList!=null&&fileList.size()>0){
			// Sorts by modification time, newest first: a file changed at 200 ms comes before one
			// changed at 100 ms, and equal times keep their listing order.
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
			// Each entry is built in its own try, so a failure on one entry drops only that entry.
			try {
				JSONObject info = new JSONObject();
				info.put("name", file.getName());
				info.put("fileName", file.getAbsolutePath());
				info.put("fileSize", file.length());
				info.put("isFile", file.isFile());
				info.put("isFolder", file.isDirectory());
				info.put("lastWriteTime", file.lastModified());
				resultArr.put(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JSONArray arr = new JSONArray();
		JSONObject tmp = new JSONObject();
		// The outer reply is always a success, so an empty directory shows up only as success
		// false inside the single wrapped object.
		tmp.put("success", resultArr.length() > 0);
		tmp.put("result", resultArr);
		arr.put(tmp);
		return mBridge.buildReturn(true, arr.toString());
	}

}
