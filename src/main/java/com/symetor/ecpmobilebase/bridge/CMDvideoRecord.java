/*
 * Bridge command that starts the portrait video-recording activity with request code 2. It passes
 * the folder, event id, time limit, prompt text and the calling web view's numeric tag, and
 * returns success without waiting for the recording.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.video_record.VideoRecordActivity;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDvideoRecord extends BaseCMD {
    public CMDvideoRecord(Activity mContext, WebView mWebView, WebBridge bridge) {
        super(mContext, mWebView, bridge);
    }


    @Override
    public String doWork(JSONObject params) {
        Intent intent = new Intent(mContext, VideoRecordActivity.class);
        intent.putExtra("path", params.optString("Folder"));
        intent.putExtra("eventId", params.optString("eventId"));
        // Without TimeLimitSec the limit is 60 seconds.
        intent.putExtra("TimeLimitSec",params.optInt("TimeLimitSec", 60));
        intent.putExtra("text", params.optString("text"));
        intent.putExtra("webId", Integer.parseInt(mWebView.getTag().toString()));
        mContext.startActivityForResult(intent, 2);
        return mBridge.buildReturn(true, "");
    }
}
