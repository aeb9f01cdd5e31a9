/*
 * Opens a system chooser for picking an image file, first storing the request under "I_AlbumObj"
 * in the global data cache.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDbrowsePhotoAlbum extends BaseCMD {

	public CMDbrowsePhotoAlbum(Activity context,WebView webview, WebBridge bridge) {
		super(context,webview,bridge);
	}

	@Override
	public String doWork(JSONObject jsonObj) {
		GlobalDataHelper.getInstance().put("I_AlbumObj", jsonObj);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			// Request code 236 identifies this pick when the activity result arrives.
			mContext.startActivityForResult(Intent.createChooser(intent, "选择文件"), 236);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(mContext, "未安装文件管理应用", Toast.LENGTH_SHORT).show();
		}
		// Success is reported even when no picker app exists; the user sees only a toast.
		return mBridge.buildReturn(true, null);
	}

}
