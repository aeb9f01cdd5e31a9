/*
 * Previews an Office file without blocking the bridge call. doWork stores the parameters and
 * queues this object on HExecutor, then returns success at once. Later, run starts
 * OfficeFileActivity with "url" and reports back to JavaScript under "eventId".
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.vc.pdf.OfficeFileActivity;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;

/** 预览Office文件 */
public class CMDopenOffice extends BaseCMD implements Runnable
{
	public CMDopenOffice(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(final JSONObject param) {
		this.data = param;
		// The reply is sent before run executes, so success here means only that the request was
		// queued.
		HExecutor.getInstance().addRun(this);
		return mBridge.buildReturn(true,"");
	}
	
	/**
	 * Written by doWork and read by run, so run uses the parameters from the most recent doWork
	 * call.
	 */
	private JSONObject data;
	@Override
	public void run() {
        String url = data.optString("url");
        String eventId = data.optString("eventId");

		Intent intent = new Intent(mContext, OfficeFileActivity.class);
		intent.putExtra("url", url);
		mContext.startActivity(intent);
		
		// The callback reports success after startActivity returns; the activity's own outcome is
		// not waited for.
		if(mBridge != null){
			mBridge.callJS(eventId,true,"","");
		}
	}
}
