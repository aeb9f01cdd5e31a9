/*
 * Downloads a zip into the app file directory as common2.zip, then calls
 * CCBResourceUtil.unzipFiles with no arguments to extract it. doWork stores the request and queues
 * run on HExecutor. run passes the URL and eventId to the static updateZip, which can also be
 * called directly with a null bridge to skip callbacks. JS gets true once the zip is saved and
 * unzipFiles returns, and false on a non-200 status or an exception.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.utils.CCBResourceUtil;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 资源更新
 * 将zip文件下载到沙盒“app”目录中保存为common2.zip，再交给CCBResourceUtil解压
 * 返回值：下载成功为true，否则为false
 * 参数：
 {
     "CMD":"update",
     "eventId":"eventId",
     "url":""
     }
 @see com.symetor.ecpmobile.ecp.utils.CCBResourceUtil
 */
public class CMDupdateZipResource2 extends BaseCMD  implements Runnable {

    /**
     * Holds the request between doWork and the executor's call to run.
     */
    private JSONObject data ;
    public CMDupdateZipResource2(Activity context, WebView webView, WebBridge bridge) {
        super(context, webView, bridge);
    }

    @Override
    public String doWork(JSONObject data) {
        this.data = data;
        HExecutor.getInstance().addRun(this);
        return mBridge.buildReturn(true, "");
    }

    @Override
    public void run() {
        String url = data.optString("url");
        String eventId = data.optString("eventId");
        updateZip(url, eventId, mBridge);

    }

    /**
     * Returns true when the response was 200, the file was written and unzipFiles returned without
     * throwing; in all other cases it returns false and, with a bridge present, sends false to
     * eventId.
     */
    public static boolean updateZip(String url, String eventId, WebBridge mBridge){
        boolean result = false;
        HttpResponse response;
        try {
            HttpClient httpClient = CommonUtil.createHttpClient();
            // 20 s connect timeout and 60 s read timeout; exceeding either throws into the catch
            // below.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);
            HttpGet get = new HttpGet(url);
            response = httpClient.execute(get);

            if (response.getStatusLine().getStatusCode() == 200) {// 成功
                InputStream iso = response.getEntity().getContent();
                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                int ch;
                byte[] b = new byte[2048];
                // Buffers the full response body in memory until read returns end of stream.
                while ((ch = iso.read(b)) > 0) {
                    bytestream.write(b, 0, ch);
                }
                //保存zip
                File f = new File(EnvironmentHelper.getAppFileDir().getAbsolutePath() + "/common2.zip");
                // Any earlier common2.zip is deleted so the new bytes replace it.
                if (f.exists()) {
                    FileHelper.deleteFile(f);
                }
                FileHelper.bytes2File(EnvironmentHelper.getAppFileDir().getAbsolutePath(), "common2.zip", bytestream.toByteArray());

                //解压到app_path
                CCBResourceUtil.getInstance().unzipFiles();
                if (mBridge != null)
                    mBridge.callJS(eventId, true, "", "");
                result = true;
            } else {// 失败
                if (mBridge != null)
                    mBridge.callJS(eventId, false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (mBridge != null)
                mBridge.callJS(eventId, false, null);
        }
        return result;
    }
}
