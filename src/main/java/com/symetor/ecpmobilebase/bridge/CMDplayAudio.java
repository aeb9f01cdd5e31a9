/*
 * Plays an audio file through the shared VoicePlay instance, passing the event id and the calling
 * WebView's id for later callbacks.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.utils.voice.VoicePlay;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.io.File;

/** 播放语音 */
public class CMDplayAudio extends BaseCMD {
	public CMDplayAudio(Activity mContext,WebView mWebView,WebBridge mBridge) {
		super(mContext,mWebView,mBridge);
	}

	@Override
	public String doWork(final JSONObject param) {
		String filepath = param.optString("filepath");
		String eventID = param.optString("eventID");

		File file=new File( filepath);
		// Missing paths and directories are rejected before the player is touched.
		if( !file.exists() ||  !file.isFile() ) {
			return mBridge.buildReturn(false,"文件不存在或者路径错误");
		}
		// A non-numeric or null WebView tag, or any error inside play, is caught here and reported
		// as a play failure.
		try
		{
			int webId = Integer.parseInt( mWebView.getTag().toString() );
			boolean play = VoicePlay.getInstance().play( filepath , eventID, webId );
			if( play )
				return mBridge.buildReturn(true, "");
			else
				return mBridge.buildReturn(false, "播放失败");	
		}
		catch (Throwable e) {
			e.printStackTrace();
			return mBridge.buildReturn(false, "播放失败");	
		}
	}
}
