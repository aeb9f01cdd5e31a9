/*
 * Unpacks a zip archive named by a web-page command on a background executor, replying at once to
 * the caller and later reporting the real outcome to the page through a callback keyed by the
 * command's eventId. The job is refused with an error callback if the archive is missing or
 * FileHelper's app-directory check rejects the paths.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;

/**
 * 解压文件到路径
 * 参数
 * {
 "CMD":"unzipFile",
 "zipFile":"aaa",//待解压的文件名
 "outDir":"bbb",//解压到目录路径
 "eventId":"id"//指定回调ID
 }
 */
public class CMDunzipFile extends BaseCMD implements Runnable {

    public CMDunzipFile(Activity context, WebView webView, WebBridge bridge) {
        super(context, webView, bridge);
    }

    /**
     * Set by doWork and read by run on the executor thread, so doWork must run first.
     */
    private JSONObject object = null;

    @Override
    public String doWork(JSONObject object) {
        this.object = object;
        HExecutor.getInstance().addRun(this);
        // This success only means the job was queued; the unzip result arrives later via callJS.
        return mBridge.buildReturn(true, "");
    }

    @Override
    public void run() {
        String zipfile = object.optString("zipFile");
        String outPath = object.optString("outDir");
        String eventId = object.optString("eventId");

        File f = new File(zipfile);
        if (!f.exists()) {// 如果文件不存在
            mBridge.callJS(eventId, false, "\u6587\u4ef6\u4e0d\u5b58\u5728");
            return;
        }
        // Both paths are checked before any directory is created, so a rejected outDir leaves no
        // folders behind.
        if (!FileHelper.isInAppDirs(zipfile, outPath)) {
            mBridge.callJS(eventId, false, "\u89e3\u538b\u6587\u4ef6\u5931\u8d25");
            return;
        }
        File dir = new File(outPath);
        // Only the parent of outDir is created here; outDir itself is left to unzipFiles.
        if (!dir.getParentFile().exists()) {// 如果ZIP解压目录不存在，那么创建
            dir.getParentFile().mkdirs();
        }
        if (FileHelper.unzipFiles(zipfile, outPath)) {// 解压文件
            mBridge.callJS(eventId, true, "");
        } else {
            mBridge.callJS(eventId, false, "\u89e3\u538b\u6587\u4ef6\u5931\u8d25");
        }
    }
}
