/*
 * Compresses a file into a zip archive for a web bridge command, off the calling thread. doWork
 * stores the parameters and queues this object on HExecutor, then returns success at once. run
 * later reads zipFile, outDir and eventId, checks that the source exists and that both paths pass
 * FileHelper.isInAppDirs, and reports the outcome to JavaScript through callJS with the event id.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;

public class CMDzipFile extends BaseCMD implements Runnable {

    public CMDzipFile(Activity mContext, WebView mWebView, WebBridge bridge) {
        super(mContext, mWebView, bridge);
    }

    /**
     * Set by doWork before queuing; run reads it, so run needs doWork called first.
     */
    private JSONObject object = null;

    @Override
    public String doWork(JSONObject params) {
        this.object = params;
        HExecutor.getInstance().addRun(this);

        // This result only means the job was queued; the real outcome reaches JavaScript later
        // through callJS.
        return mBridge.buildReturn(true, "");
    }

    @Override
    public void run() {
        String filePath = object.optString("zipFile");
        String outFile = object.optString("outDir");
        String eventId = object.optString("eventId");

        if (!(new File(filePath)).exists()) {
            mBridge.callJS(eventId, false, "文件不存在");
            return;
        }
        if (!FileHelper.isInAppDirs(filePath, outFile)) {
            mBridge.callJS(eventId, false, "压缩文件失败");
            return;
        }

        File out = new File(outFile);
        // Creates missing parent directories before zipFiles writes the output file.
        if (!out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }

        boolean ret = FileHelper.zipFiles(filePath, outFile);
        if (ret) {
            mBridge.callJS(eventId, true, "");
        } else {
            mBridge.callJS(eventId, false, "压缩文件失败");
        }
    }
}
