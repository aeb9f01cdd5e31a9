/*
 * Maps the action field to one call on the shared VoicePlay instance: pause, replay, resume or
 * stop. The match is exact and case-sensitive.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.utils.voice.VoicePlay;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * 音频播放控制
 *
 */
public class CMDcontrolAudio extends BaseCMD {

	public CMDcontrolAudio(Activity context, WebView webView, WebBridge bridgeObj) {
		super(context, webView, bridgeObj);
	}

	@Override
	public String doWork(JSONObject data) {
		String action = data.optString("action");
		if ("pause".equals(action)) {
			VoicePlay.getInstance().pause();
		} else if ("replay".equals(action)) {
			VoicePlay.getInstance().replay();
		} else if ("resume".equals(action)) {
			VoicePlay.getInstance().resume();
		} else if ("stop".equals(action)) {
			VoicePlay.getInstance().stop();
		} else {
			// Any other value, including a missing action, returns false with an input-parameter
			// error message and leaves playback untouched.
			return this.mBridge.buildReturn(false, "输入参数错误");
		}
		return mBridge.buildReturn(true, "");
	}

}
