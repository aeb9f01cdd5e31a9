/*
 * Opens the Android share chooser for plain text or one image file. doWork checks the arguments
 * and returns a failure result before any intent is built; otherwise it starts the chooser through
 * doShareText or doShareImg.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

import java.io.File;

public class CMDsystemShare extends BaseCMD {

	public CMDsystemShare(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject json) {

		String type = json.optString("type", "text");
		String text = json.optString("text", "");
		String imgPath = json.optString("imgPath", "");

		// type defaults to "text"; every other value, not only an image type, takes the image path
		// and needs a non-empty, existing imgPath.
		if (type.equals("text")) {
			if (text.equals("")) {
				return mBridge.buildReturn(false, "invalid args");
			}
			doShareText(text);
		} else {
			if (imgPath.equals("")) {
				return mBridge.buildReturn(false, "invalid args");
			}
			File file = new File(imgPath);
			if (!file.exists()) {
				return mBridge.buildReturn(false, "file not exist");
			}
			doShareImg(file);
		}
		return mBridge.buildReturn(true, "");
	}

	public void doShareText(String text) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The text doubles as the title for targets that read EXTRA_TITLE.
		intent.putExtra(Intent.EXTRA_TITLE, text);
		Intent picker = Intent.createChooser(intent, "分享");
		mContext.startActivity(picker);
	}

	public void doShareImg(File file) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// The file is passed as a file Uri, so the receiving app must be able to read that path
		// itself.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		Intent picker = Intent.createChooser(intent, "分享");
		mContext.startActivity(picker);
	}

}
