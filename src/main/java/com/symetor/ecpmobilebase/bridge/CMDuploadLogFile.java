/*
 * Collects client logs and uploads them to a server in two steps, depending on logType. doWork
 * copies the request fields into instance fields and builds a zip name in the app home directory.
 * For "anyoffice" and "all" it queues run on HExecutor. "all" and "crash" also call
 * CrashHandler.uploadLogs, and "crash" queues run only when that call returns true. run zips the
 * anyoffice log directory, posts it as a multipart upload and, when accepted, posts a "saveBug"
 * record naming the file. After that second step succeeds, local logs are deleted and JS is told
 * of success.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.app.CrashHandler;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilebase.bean.LogInfo2;
import com.symetor.ecpmobilecore.db.DBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 获取Log文件，并上传文件到服务器
 * 传入参数
 * {url:"server.url", eventId:"mmm", logType:"anyoffice|all|crash", userId:"", orgCode:"", userName:"", tel:"", desc:""}
 */
public class CMDuploadLogFile extends BaseCMD implements Runnable {

    public CMDuploadLogFile(Activity context, WebView webView, WebBridge bridge) {
        super(context, webView, bridge);
    }

    /**
     * These fields carry request values from doWork to the background run, so each instance holds
     * the settings of only one upload at a time.
     */
    private String eventId = "";
    private String url = "";
    private String type = "";//日志类型 anyoffice、all、crash
    private String userId = "";
    private String orgCode = "";
    private String userName = "";
    private String tel = "";
    private String desc = "";

    /**
     * Computed once per doWork and shared by the zip step, the upload, the saveBug record and the
     * cleanup.
     */
    private String fileName = "";
    private String outPath = "";

    @Override
    public String doWork(JSONObject data) {
        eventId = data.optString("eventId");
        // Without a url in the request, it uses the locally stored "_log_upload_url_" value, and
        // falls back to the built-in default when none is stored.
        url = data.optString("url", GData.js_localGet("_log_upload_url_", "http://203.0.113.10/ecpweb/ecpJson.action"));
        userName = data.optString("userName");
        tel = data.optString("tel");
        desc = data.optString("desc");
        type = data.optString("logType");
        userId = data.optString("userId");
        orgCode = data.optString("orgCode");
        // Example: stamp S, orgCode "01", userId "u" and type "all" give "A_S01_uall.zip".
        fileName = "A_" + TimeHelper.getCurrentStamp(7) + orgCode + "_"+userId + type +".zip";
        outPath = EnvironmentHelper.getAppHomeDir().getAbsolutePath() + File.separator + fileName;
        // Any other logType, including an empty one, does nothing beyond returning success.
        if("anyoffice".equals(type)){
            HExecutor.getInstance().addRun(this);
        }else if("all".equals(type)){
            HExecutor.getInstance().addRun(this);
            // For "all", the crash upload runs on the calling thread while the anyoffice upload is
            // queued; neither depends on the other's outcome.
            CrashHandler.getInstance().uploadLogs(url,userName,tel,desc,userId);
        }else if("crash".equals(type)){
            if(CrashHandler.getInstance().uploadLogs(url,userName,tel,desc,userId)){
                HExecutor.getInstance().addRun(this);
            }
            // For "crash", a success callback is sent at once whatever uploadLogs returned; a
            // queued run may send another callback later.
            mBridge.callJS(eventId, true, "");
        }
        return mBridge.buildReturn(true, "");
    }

    @Override
    public void run() {
        uploadLog1();
    }

    private void uploadLog1() {
        // The batch number uses a fresh timestamp and is sent only in the second, saveBug request.
        String batchNo = "Android" + TimeHelper.getCurrentStamp(7);
        // The prefix is applied to the field itself, so uploadlog2 receives the prefixed text as
        // summary and bug description.
        desc = "Android_anyoffice_log_"+desc;
        FileHelper.zipFiles(EnvironmentHelper.getAnyofficeLog().getAbsolutePath(), outPath);
        File f = new File(outPath);
        // If zipping produced no file or an empty one, nothing is posted and no JS callback is
        // sent.
        if(f.exists() && f.length() != 0){// 成功
            // The parent of outPath plus fileName rebuilds outPath, so this is the zip just
            // written.
            File newFile = new File(f.getParent() + File.separator + fileName);
            MultipartEntity mulEntity = new MultipartEntity();

            try {
                // 加入附件
                FileBody zFileBody = new FileBody(newFile);
                // The form carries three parts: the file as "upload", "savePath" set to
                // "bugfiles", and "_fw_service_id" set to "simpleTransaction".
                mulEntity.addPart("upload", zFileBody);
                StringBody body = new StringBody("bugfiles", Charset.forName("UTF-8"));
                // 附加参数
                mulEntity.addPart("savePath", body);

                // 加入_fw_service_id
                StringBody idBody = new StringBody("simpleTransaction", Charset.forName("UTF-8"));
                mulEntity.addPart("_fw_service_id", idBody);

                HttpPost httpPost = new HttpPost(this.url);
                httpPost.setEntity(mulEntity);
                DefaultHttpClient client = CommonUtil.createHttpClient();
                client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  20* 1000);
                client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);

                HttpResponse response = client.execute(httpPost);
                if( response.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(response.getEntity(), "utf-8");
                    JSONObject jObj = new JSONObject(result);
                    // MainUtils.is12zero decides whether the server accepted the file; if not, the
                    // raw response text goes back to JS.
                    if (MainUtils.is12zero(jObj)) {
                        // The second step sends only the file name, not the full path, together
                        // with the batch number and user details.
                        uploadlog2(fileName, batchNo, userName, tel, desc);
                    } else {
                        mBridge.callJS(eventId, false, result);
                    }
                }else{
                    mBridge.callJS(eventId, false, "\u4e0a\u4f20anyoffice\u65e5\u5fd7\u5931\u8d25");
                }
            }catch (Exception e){
                mBridge.callJS(eventId, false, "\u4e0a\u4f20anyoffice\u65e5\u5fd7\u5931\u8d25");
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a multipart form with "_fw_service_id" set to "saveBug" and a "jsonData" part holding
     * the record. The reply, with double quotes removed, must equal "success" to count as done.
     */
    private void uploadlog2(String attPath, String batchNo, String name, String tel,String summary){
        MultipartEntity mulEntity = new MultipartEntity();
        JSONObject jobj = new JSONObject();
        jobj.put("attPath", attPath);
        jobj.put("summary", summary);
        jobj.put("ATCH_BTCH_NO", batchNo);
        jobj.put("bugFlag", "0");
        jobj.put("remark", "\u5458\u5de5\u6e20\u9053AnyofficeLog");
        jobj.put("bugDesc", summary);
        jobj.put("name", name);
        jobj.put("tel", tel);
        jobj.put("operId", userId);
        // The app's version name is read through the activity context.
        jobj.put("LOCAL_VERSION", CommHelper.getVersionName(this.mContext));
        jobj.put("REQ_LANG", "zh-cn");
        jobj.put("LOCAL_ADDON", "");
        jobj.put("TXN_ITT_CHNL_CGY_CODE", "20230038");

        try {
            StringBody idBody = new StringBody("saveBug", Charset.forName("UTF-8"));
            mulEntity.addPart("_fw_service_id", idBody);

            StringBody jsonBody = new StringBody(jobj.toString(), Charset.forName("UTF-8"));
            mulEntity.addPart("jsonData", jsonBody);

            HttpPost httpPost = new HttpPost(this.url);
            httpPost.setEntity(mulEntity);
            DefaultHttpClient client = CommonUtil.createHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  20* 1000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);

            HttpResponse response = client.execute(httpPost);
            if( response.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(response.getEntity(), "utf-8");
                // Example: a body of "success" wrapped in quotes becomes success and passes the
                // check below.
                result = result.replaceAll("\"","");
                if ("success".equals(result)) {
                    // Logs are deleted only after both steps succeed, so a failed upload keeps
                    // them on disk.
                    clearLogs();
                    mBridge.callJS(eventId, true, "");
                } else {
                    mBridge.callJS(eventId, false, EntityUtils.toString(response.getEntity(), "utf-8").isEmpty() ? result : result);
                }
            }else{
                mBridge.callJS(eventId, false, "\u4e0a\u4f20anyoffice\u65e5\u5fd7\u5931\u8d25");
            }
        }catch (Exception e){
            mBridge.callJS(eventId, false, "\u4e0a\u4f20anyoffice\u65e5\u5fd7\u5931\u8d25");
            e.printStackTrace();
        }
    }

    /**
     * Deletes the uploaded zip from the app home directory and the anyoffice log directory.
     */
    private void clearLogs(){
        // 删除临时文件
        FileHelper.deleteFile(new File(EnvironmentHelper.getAppHomeDir().getAbsolutePath() + File.separator + fileName));
        FileHelper.deleteFile(EnvironmentHelper.getAnyofficeLog());
        EnvironmentHelper.getAnyofficeLog();

    }
    /**
     * 写所有Js日志
     */
    private void writeAllJsLog2File() {
        // Writes every stored LogInfo2 record as JSON text into jsLog/<stamp>.txt under the app
        // home directory; the records are written one after another without a separator.
        String logPath = EnvironmentHelper.getAppHomeDir().getAbsolutePath() + File.separator + "jsLog" + File.separator
                + TimeHelper.getCurrentStamp(7) + ".txt";
        try {
            // The database is opened before the query and closed in finally, even when creating
            // the file or querying throws.
            DBHelper.getInstance().openDB();
            FileOutputStream output = new FileOutputStream(new File(logPath));
            PrintWriter print = new PrintWriter(output);
            BufferedWriter bWriter = new BufferedWriter(print);

            List<LogInfo2> list = DBHelper.getInstance().query(LogInfo2.class, null);

            JSONArray array = new JSONArray();
            if (list != null) {
                for (LogInfo2 log : list) {
                    bWriter.write(log.toJSON().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DefalutLogger.getInstance().OnError("\u8bfb\u53d6\u65e5\u5fd7\u4fe1\u606f\u5f02\u5e38:" + e.getMessage());
        } finally {
            DBHelper.getInstance().closeDB();
        }
    }
}
