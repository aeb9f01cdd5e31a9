/*
 * Captures the WebView's whole content as a Picture and draws it into an ARGB_8888 bitmap. The
 * bitmap is compressed to a file in the app picture directory, named by the current time. The file
 * path and its Base64 encoding are returned as JSON, and any error is logged and reported as
 * failure.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.BitmapHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CMDscreenShot extends BaseCMD {

	public CMDscreenShot(Activity activity, WebView webView,WebBridge bridge) {
		super(activity, webView,bridge);
	}

	@Override
	public String doWork(JSONObject param) {
		String picFile = EnvironmentHelper.getAppPicDir()+File.separator+System.currentTimeMillis()+".png";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(picFile);
			
			Picture picture = mWebView.capturePicture();
			if (picture == null) {
				return mBridge.buildReturn(false, null);
			}
			// The bitmap takes the size of the full page content, not just the visible area, so a
			// long page gives a large bitmap.
			int width = picture.getWidth();
			int height = picture.getHeight();
			Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			picture.draw(new Canvas(mBitmap));
			
			
			if(mBitmap != null) {
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);//小于100会失真
				// The stream is closed before imgToBase64 reads the file back, so the encoding
				// sees the fully written file; closing it again in finally has no further effect.
				fos.close();
				mBitmap.recycle();
				JSONObject jo = new JSONObject();
				jo.put("path", picFile);
				jo.put("pic", BitmapHelper.imgToBase64(picFile));
				return mBridge.buildReturn(true, jo.toString());
			}
			return mBridge.buildReturn(false, null);
		} catch(Exception e) {
			e.printStackTrace();
			DefalutLogger.getInstance().OnError("I_screenShot="+e.getMessage());
			return mBridge.buildReturn(false, null);
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
