/*
 * Landscape counterpart of the video-recording command: it starts the landscape recording activity
 * with request code 2 and the same extras, then returns success at once.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.video_record.VideoRecordLandActivity;
import com.symetor.ecpmobilecore.json.JSONObject;

public class CMDvideoRecordLandspace extends BaseCMD {
    public CMDvideoRecordLandspace(Activity mContext, WebView mWebView, WebBridge bridge) {
        super(mContext, mWebView, bridge);
    }


    @Override
    public String doWork(JSONObject params) {
        Intent it = new Intent(mContext, VideoRecordLandActivity.class);
        // Folder and eventId are read with getString here rather than optString, and TimeLimitSec
        // below has no explicit default.
        it.putExtra("path", params.getString("Folder"));
        it.putExtra("eventId", params.getString("eventId"));
        it.putExtra("TimeLimitSec", params.optInt("TimeLimitSec"));
        it.putExtra("text", params.optString("text"));
        it.putExtra("webId", Integer.parseInt(String.valueOf(mWebView.getTag())));
        mContext.startActivityForResult(it, 2);
        return mBridge.buildReturn(true, "");
    }
}
