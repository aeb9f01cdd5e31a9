/*
 * Opens a local file in an external app. The file is first copied to a time-stamped name at the
 * root of external storage. An ACTION_VIEW intent is then sent for that copy, with a MIME type
 * chosen from the original path's ending. Copy failures and launch failures each return a failed
 * reply with a message.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.File;

public class CMDopenExtFile extends BaseCMD {
	public CMDopenExtFile(Activity mContext,WebView mWebView,WebBridge mBridge) {
		super(mContext,mWebView,mBridge);
	}

	@Override
	public String doWork(JSONObject param) {
		String path = param.optString("path");
		File file = new File(path);
		// Directories and missing paths are rejected before any copy is made.
		if(!file.exists()||!file.isFile())
		{
			return mBridge.buildReturn(false,"文件不存在");	
		}
		
		// The stamp is placed directly before the name with no separator, so report.pdf becomes
		// <root>/<stamp>report.pdf.
		String cacheFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + TimeHelper.getCurrentStamp(7)
                + file.getName();
		boolean cacheResult = FileHelper.copyFile(file.getAbsolutePath(), cacheFilePath);
		if(!cacheResult){
		    return mBridge.buildReturn(false,"处理文件失败");
		}
		// From here on the copy is the file that gets opened; the original path is used only to
		// choose the type.
		file = new File(cacheFilePath);
		
		boolean result = true;
		/**
		 * media
		 */
		try {
			if (path.endsWith("m4a")
					|| path.endsWith("mp3")
					|| path.endsWith("mid")
					|| path.endsWith("xmf")
					|| path.endsWith("ogg")
					|| path.endsWith("wav")
                    ) {
				Intent intent = getIntent(file, "audio/*");
				intent.putExtra("oneshot", 0);
				intent.putExtra("configchange", 0);
				mContext.startActivity(intent);
			} else if (/**video */
				path.endsWith("3gp")
			   || path.endsWith("mp4")
			) {
				Intent intent = getIntent(file, "video/*");
				intent.putExtra("oneshot", 0);
				intent.putExtra("configchange", 0);
				mContext.startActivity(intent);
			}else if ( /*Images*/
				path.endsWith("jpg")
				|| path.endsWith("gif")
				|| path.endsWith("png")
				|| path.endsWith("jpeg")
				|| path.endsWith("bmp")
				) {
				Intent intent = getIntent(file, "image/*");
				intent.addCategory("android.intent.category.DEFAULT");
				mContext.startActivity(intent);
			}else if(path.endsWith("apk")){
				 Intent intent = getIntent(file, "application/vnd.android.package-archive");
				 mContext.startActivity(intent);
			}else if( path.endsWith("ppt")||path.endsWith("pptx")){
				 Intent intent = getIntent(file, "application/vnd.ms-powerpoint");
				 intent.addCategory("android.intent.category.DEFAULT");
				 mContext.startActivity(intent);
			}else if( path.endsWith("xls")||path.endsWith("xlsx")){
				 Intent intent = getIntent(file, "application/vnd.ms-excel");
				 intent.addCategory("android.intent.category.DEFAULT");
				 mContext.startActivity(intent);
			}else if(path.endsWith("doc")||path.endsWith("docx")){
				 Intent intent = getIntent(file, "application/msword");
				 intent.addCategory("android.intent.category.DEFAULT");
				 mContext.startActivity(intent);
			}else if(path.endsWith("pdf")){
				 Intent intent = getIntent(file, "application/pdf");
				 intent.addCategory("android.intent.category.DEFAULT");
				 mContext.startActivity(intent);
			}else if(path.endsWith("html")){
				Intent intent = getIntent(file, "text/html");
				intent.addCategory("android.intent.category.DEFAULT");
				mContext.startActivity(intent);
			}else if(path.endsWith("txt")){
				Intent intent = getIntent(file, "text/plain");
				intent.addCategory("android.intent.category.DEFAULT");
				mContext.startActivity(intent);
			}else{	
				Intent intent = getIntent(file, "*/*");
				intent.addCategory("android.intent.category.DEFAULT");
				mContext.startActivity(intent);	
			}
		} catch (Throwable e) {
			e.printStackTrace();
			result = false;
		}
		if (result) {
			return mBridge.buildReturn(true, "");
		}
		return mBridge.buildReturn(false, "打开文件失败");
	}
	
	private Intent getIntent(File file, String type) {
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		return intent;
	}
	
}
