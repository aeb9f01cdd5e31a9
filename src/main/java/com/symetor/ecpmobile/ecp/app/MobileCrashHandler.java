/*
 * Captures uncaught exceptions into a text report under the app's log folder, zips that folder and
 * shuts the app down. On request it uploads the zip in two HTTP steps on a background thread. The
 * single instance is configured by init, which sets baseDir and installs itself as the default
 * handler, so the log paths are valid only after init. uploadLogs stores user details in fields
 * and starts a thread that calls uploadLog1. uploadLog1 posts the file and, on an accepted reply,
 * calls uploadlog2 to post the bug record; only a success reply there clears the logs.
 */
package com.symetor.ecpmobile.ecp.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;
import com.huawei.anyoffice.sdk.fsm.SvnHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class MobileCrashHandler implements Thread.UncaughtExceptionHandler,Runnable {
	
	private Context context;

	/**
	 * Created eagerly when the class loads. The private constructor means every caller shares this
	 * one instance and its fields.
	 */
	private static MobileCrashHandler crashHandler = new MobileCrashHandler();

	/**
	 * Empty until init sets it to <app home>/log.
	 */
	private String baseDir = "";
	/**
	 * These fields are set by uploadLogs and read later by uploadlog2 on the upload thread.
	 */
	private String userName;
	private String tel;
	private String url;
	private String userId;
	private String desc;
	
	private MobileCrashHandler() {
	}

	public String getLogFilePath() {
		// The zip sits next to the log folder, not inside it: /home/log gives /home/log.zip.
		// Before init this is just ".zip".
		return baseDir+".zip";
	}

	public static MobileCrashHandler getInstance() {
		return crashHandler;
	}
	
	public void clearLogs(){
		// Removes the log folder, then every file ending in .zip directly under the app home
		// folder. That covers log.zip and the time-stamped copies made by uploadLog1.
		FileHelper.deleteFile(new File(baseDir));
		deleteZipFile(EnvironmentHelper.getAppHomeDir().getAbsolutePath()); 
	}

	private void deleteZipFile(String zipFilleDir) {
		File mfile = new File(zipFilleDir);
		if(mfile.isDirectory()){
			String [] allName = mfile.list(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".zip");
				}
			});
			for(String name : allName){
				FileHelper.deleteFile(new File(zipFilleDir+File.separator+name));
			}
		}
	}

	public void init(Context context) {
		this.context = context;
		baseDir= EnvironmentHelper.getAppHomeDir() + File.separator + "log";
		File f = new File(baseDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * 获取版本号
	 * @return 版本名称，失败时为空字符串
	 */
	private String getAPPVersion(){
		// Returns the empty string if the package lookup throws.
		String version = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return version;
		
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report starts with the time, the Android SDK level, the device model and the app
		// version; the stack trace is appended after them.
		StringBuilder sb = new StringBuilder();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date firstDate = new Date(System.currentTimeMillis());
		String datestr = formatter.format(firstDate);
		sb.append(datestr + "\n");
		sb.append("Version code is ");
		sb.append(Build.VERSION.SDK_INT + "\n");
		sb.append("Model is ");
		sb.append(Build.MODEL + "\n");
		sb.append("appverssion=" + getAPPVersion()).append("\n");
		System.out.print("---" + sb);
		PrintWriter errorinfo = null;
		
		FileOutputStream fos = null;

        try {
        	Writer buffer = new StringWriter();
			errorinfo = new PrintWriter(buffer);
			ex.printStackTrace(errorinfo);	
			String errorresult = buffer.toString();
			
			sb.append(errorresult);
			sb.append("\n");
			// Each crash writes a new .txt file named from TimeHelper.getCurrentDate(4). The whole
			// log folder, earlier reports included, is then zipped into getLogFilePath().
			FileHelper.bytes2File(baseDir, TimeHelper.getCurrentDate(4)+".txt", sb.toString().getBytes("utf-8"));
			FileHelper.zipFiles(baseDir+File.separator, getLogFilePath());
			
		} catch (Exception e) {
			e.printStackTrace();
        } finally {
        	if(errorinfo != null){
        		errorinfo.close();
        	}
        	if(fos != null){
        		try {
        			fos.close();
        		} catch (IOException e) {
        			e.printStackTrace();

        		}
        	}
        	
        	// Runs in finally, so the app is shut down even when writing or zipping the report
        	// fails.
        	IntentHelper.ShutDownAPP();

        }
	}
	
	public boolean uploadLogs(final String url,final String userName,final String tel,String desc, final String userId){
		this.userName = userName;
		this.tel = tel;
		this.userId = userId;
		this.desc = desc;
		// A null url falls back to a fixed endpoint. The fields set here live on the shared
		// singleton and are read by the upload thread.
		if(url == null){
			this.url = "http://203.0.113.17:80/ecpweb/ecpJson.action";
		}else{
			this.url = url;
		}
		File logsDir = new File(getLogFilePath());
		// True only means the zip exists and the upload thread was started; the outcome of the
		// upload is not reported back.
		if(logsDir.exists()){
			Thread thread = new Thread(this);
			thread.start();
			return true;
		}else{
			return false;
		}
	}
	
	private void uploadLog1(){
		File logs = new File(getLogFilePath());
		// atchPath and atchNo are both built from TimeHelper.getCurrentStamp(7) and passed on to
		// uploadlog2, which sends them as attPath and ATCH_BTCH_NO. The copy is placed in the same
		// folder as log.zip.
		String atchPath = "androidP_"+TimeHelper.getCurrentStamp(7) + "_log.zip";
		String atchNo = "android_crash_log_"+TimeHelper.getCurrentStamp(7);
		if(logs.exists()){
			File atchLog = new File(logs.getParent() + File.separator + atchPath);
			FileHelper.copyFile(logs.getAbsolutePath(), atchLog.getAbsolutePath());
			MultipartEntity multiEn = new MultipartEntity();

			try {
				multiEn.addPart("upload", new FileBody(atchLog));
				multiEn.addPart("savePath", new StringBody("bugfiles",Charset.forName("UTF-8")));
				multiEn.addPart("_fw_service_id", new StringBody("simpleTransaction",Charset.forName("UTF-8")));
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(multiEn);
				DefaultHttpClient httpClient;
				// When the global value useAnyOffice is "1", the request goes through
				// SvnHttpClient; otherwise it uses a plain DefaultHttpClient. Either way the
				// connect timeout is 30 s and the read timeout 20 s.
				if(GlobalDataHelper.getInstance().getString("useAnyOffice").equals("1")){
					httpClient = new SvnHttpClient();
				}else{
					httpClient = new DefaultHttpClient();
				}
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpResponse response = httpClient.execute(httpPost);
				// The second step runs only on HTTP 200 with BK_STATUS "00". Any other reply, or
				// any exception, ends the upload and leaves both zips in place.
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					String recevieData = EntityUtils.toString(response.getEntity(),"utf-8");
					JSONObject jsonback = new JSONObject(recevieData);
					String backStatus = jsonback.getString("BK_STATUS");
					if(TextUtils.equals("00", backStatus)){
						//如果上传成功 
						uploadlog2(atchPath, atchNo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void uploadlog2(String atchPath, String atchNO) {
		MultipartEntity multiEn = new MultipartEntity();
		// The bug record names the uploaded file by atchPath and carries the user details stored
		// by uploadLogs plus the installed version name.
		JSONObject jsonData = new JSONObject();
		jsonData.put("attPath", atchPath);
		jsonData.put("summary", "Android_crash_log_"+desc);
		jsonData.put("ATCH_BTCH_NO", atchNO);
		jsonData.put("bugFlag", "0");
		jsonData.put("remark", "建行员工ECPMobile-bug");
		jsonData.put("bugDesc", "Android_crash_log_"+desc);
		jsonData.put("name", userName);
		jsonData.put("tel", tel);
		jsonData.put("operId", userId);
		jsonData.put("LOCAL_VERSION", CommHelper.getVersionName(context));
		jsonData.put("REQ_LANG", "zh-cn");
		jsonData.put("LOCAL_ADDON", "");
		jsonData.put("TXN_ITT_CHNL_CGY_CODE", "20230038");
		try {
			multiEn.addPart("_fw_service_id", new StringBody("saveBug",Charset.forName("UTF-8")));
			multiEn.addPart("jsonData", new StringBody(jsonData.toString(),Charset.forName("UTF-8")));
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(multiEn);
			DefaultHttpClient httpClient;
			if(GlobalDataHelper.getInstance().getString("useAnyOffice").equals("1")){
				httpClient = new SvnHttpClient();
			}else{
				httpClient = new DefaultHttpClient();
			}
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse response = httpClient.execute(httpPost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String recevieData = EntityUtils.toString(response.getEntity(),"utf-8");
				// Quotes are stripped before comparing, so a reply of "success" as a JSON string
				// counts the same as bare success.
				String newStr = recevieData.replaceAll("\"", "");
				if("success".equals(newStr)){
					//如果上传成功 则清空文件夹
					clearLogs();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Entry point of the thread started by uploadLogs.
		uploadLog1();
	}
}
