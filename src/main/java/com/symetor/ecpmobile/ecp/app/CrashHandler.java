/*
 * Installs itself as the default uncaught-exception handler for all threads. Each crash report
 * (timestamp, SDK level, device model, app version and stack trace) is written as a text file in a
 * log directory, that directory is re-zipped, and the app is then shut down. A later upload runs
 * in two HTTP steps: a multipart POST sends a renamed copy of the zip, and only if that reply
 * passes MainUtils.is12zero is a second "saveBug" POST sent with a JSON description, whose
 * "success" reply deletes the logs. init must run first, since it sets context and baseDir, which
 * the other methods read. The user fields set by uploadLogs are shared state, read later on a
 * background thread through run.
 */
package com.symetor.ecpmobile.ecp.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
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

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler, Runnable {
	/**
	 * Directory that holds the crash text files. It stays empty until init sets it, so before init
	 * getLogFilePath returns just ".zip", a relative path.
	 */
	private String baseDir = "";

	/**
	 * Set by init and read by getAPPVersion; before init the lookup throws, which getAPPVersion
	 * catches and turns into an empty string.
	 */
	private Context context;

	private CrashHandler() {
	}

	/**
	 * The zip sits beside the log directory, not inside it: for a baseDir of ".../log" the result
	 * is ".../log.zip".
	 */
	public String getLogFilePath() {
		return baseDir + ".zip";

	}

	/**
	 * Created eagerly; the private constructor makes getInstance the only way to obtain the
	 * handler.
	 */
	private static CrashHandler crashHandler = new CrashHandler();

	public static CrashHandler getInstance() {

		return crashHandler;

	}

	/**
	 * Removes the log directory and every .zip directly in the app home dir, which covers the
	 * crash zip and the renamed copies that uploadLog1() makes beside it.
	 */
	public void clearLogs() {
		// delete all files
		FileHelper.deleteFile(new File(baseDir));
		deleteZipFile(EnvironmentHelper.getAppHomeDir().getAbsolutePath());
	}

	private void deleteZipFile(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			// The filter matches by suffix alone, so any file in that directory ending in ".zip"
			// is deleted, not only crash archives.
			String[] filelist = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".zip");
				}

			});
			for (String filename : filelist) {
				FileHelper.deleteFile(new File(path + File.separator + filename));
			}
		}

	}

	/**
	 * Call once, early, with a Context. It fixes baseDir to "<app home>/log", creates that
	 * directory if missing and replaces the default handler for every thread, so a handler set
	 * earlier is no longer called.
	 */
	public void init(Context context) {
		this.context = context;
		baseDir = EnvironmentHelper.getAppHomeDir() + File.separator + "log";
		File file = new File(baseDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Returns this package's versionName, or an empty string if the lookup throws for any reason.
	 */
	private String getAPPVersion() {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return "";

	}

	/**
	 * Runs on the crashing thread. The report is written before zipping so the new file is
	 * included, and the finally block shuts the app down even if writing or zipping throws.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())) + "\n");
		sb.append("Version code is ");
		sb.append(android.os.Build.VERSION.SDK_INT + "\n");
		sb.append("Model is ");
		sb.append(android.os.Build.MODEL + "\n");
		sb.append("appverssion=" + getAPPVersion());
		sb.append("\n");
		sb.append("Release Version\n");
		PrintWriter pw = null;
		try {
			StringWriter sw = new StringWriter();
			pw = new PrintWriter(sw);
			ex.printStackTrace(pw);

			sb.append(sw.toString());
			sb.append("\n");
			DefalutLogger.getInstance().OnError(sb.toString());
			String path = baseDir;
			// Each crash gets its own file named from the current time, so earlier reports stay in
			// the directory until clearLogs runs.
			String fileName = TimeHelper.getCurrentDate(4) + ".txt";
			// The text is written as UTF-8, then the whole directory is zipped to the sibling
			// .zip, which therefore holds every report written since the last clearLogs.
			FileHelper.bytes2File(path, fileName, sb.toString().getBytes("utf-8"));

			// 压缩
			FileHelper.zipFiles(baseDir + File.separator, getLogFilePath());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.printStackTrace();
			if (pw != null) {
				pw.close();
			}
			// Runs last whatever happened above; the app is shut down here rather than passing the
			// exception on to another handler.
			IntentHelper.ShutDownAPP(true);
		}
	}

	/**
	 * Set by uploadLogs and read later by the background run, so a second uploadLogs call before
	 * the first run finishes overwrites them.
	 */
	private String url;
	private String userName;
	private String tel;
	private String userId;
	private String desc;

	/**
	 * Returns false without queueing anything when no crash zip exists. Otherwise it queues this
	 * object on HExecutor and returns true at once, so true means only that an upload was
	 * scheduled, not that it succeeded. A null url falls back to CCBNet.getEcpJsonURLNet.
	 */
	public boolean uploadLogs(String url, String userName, String tel, String desc, String userId) {
		this.userName = userName;
		this.tel = tel;
		this.userId = userId;
		this.desc = desc;
		if (url == null) {
			this.url = CCBNet.getEcpJsonURLNet();
		} else {
			this.url = url;

		}

		File file = new File(getLogFilePath());

		if (file.exists()) {

			HExecutor.getInstance().addRun(this);
		} else {
			return false;
		}
		return true;

	}

	/**
	 * First step of the background upload. The zip is copied to a name like
	 * "androidP_<userId>_<stamp>_log.zip" in the same directory, and that copy is what gets sent.
	 * feedAtch2 becomes ATCH_BTCH_NO in the second request. Errors are only printed.
	 */
	private void uploadLog1() {

		File file = new File(getLogFilePath());
		String fileName = "androidP_" + userId + "_" + TimeHelper.getCurrentStamp(7) + "_log.zip";
		String feedAtch2 = "android_crash_log_" + TimeHelper.getCurrentStamp(7);
		if (file.exists()) {
			String filePath1 = file.getParent() + File.separator + fileName;
			File file1 = new File(filePath1);
			FileHelper.copyFile(file.getAbsolutePath(), file1.getAbsolutePath());

			MultipartEntity entity = new MultipartEntity();
			FileBody fileBody;

			try {
				fileBody = new FileBody(file1);
				entity.addPart("upload", fileBody);
				entity.addPart("savePath", new StringBody("bugfiles", Charset.forName("UTF-8")));
				entity.addPart("_fw_service_id", new StringBody("simpleTransaction", Charset.forName("UTF-8")));
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(entity);
				DefaultHttpClient httpClient = CommonUtil.createHttpClient();
				// Connect timeout is 20 s and read timeout 60 s; every request in this class uses
				// the same values.
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String json = EntityUtils.toString(response.getEntity(), "utf-8");
					// Only a reply that passes is12zero leads to the bug record; otherwise nothing
					// more is sent and the logs are kept.
					if (MainUtils.is12zero(new JSONObject(json))) {
						uploadlog2(fileName, feedAtch2);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	private void uploadlog2(String fileName, String feedAtch2) {
		MultipartEntity entity = new MultipartEntity();
		com.symetor.ecpmobilecore.json.JSONObject json = new com.symetor.ecpmobilecore.json.JSONObject();
		json.put("attPath", fileName);
		json.put("summary", "Android_crash_log_" + desc + "_" + "1.5.6.1");
		json.put("ATCH_BTCH_NO", feedAtch2);
		// bugFlag 问题标志
		json.put("bugFlag", "0");
		json.put("remark",
				"v=" + "1.5.6.1" + "/" + android.os.Build.VERSION.SDK_INT + "/" + android.os.Build.MANUFACTURER
						+ android.os.Build.PRODUCT + "/" + android.os.Build.DISPLAY);
		json.put("bugDesc", "Android_crash_log_" + desc + "_" + "1.5.6.1");
		json.put("name", userName);
		json.put("tel", tel);
		json.put("operId", userId);
		json.put("LOCAL_VERSION", "1.5.6.1");
		json.put("REQ_LANG", "zh-cn");
		json.put("LOCAL_ADDON", "");
		// 渠道来源编码
		json.put("TXN_ITT_CHNL_CGY_CODE", "20230038");
		try {
			entity.addPart("_fw_service_id", new StringBody("saveBug", Charset.forName("UTF-8")));
			entity.addPart("jsonData", new StringBody(json.toString(), Charset.forName("UTF-8")));
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			DefaultHttpClient httpClient = CommonUtil.createHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
			HttpResponse response = null;

			response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String json1 = EntityUtils.toString(response.getEntity(), "utf-8");
				// Quotes are stripped first, so both success and "success" count. Logs are cleared
				// only then, so a failed or rejected upload leaves them for another try.
				if ("success".equals(json1.replaceAll("\"", ""))) {
					clearLogs();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Entry point for HExecutor once uploadLogs has queued this object.
	 */
	@Override
	public void run() {
		uploadLog1();

	}

	/**
	 * Synchronous upload of a separate log set to the default JSON URL. It returns 1 on success, 2
	 * if zipping failed and 0 otherwise.
	 */
	public int uploadLog(String uName, String uPhone, String desc, String uId, String loggingzipPath, String logzipname) {
		return uploadLog1(uName, uPhone, desc, CCBNet.getEcpJsonURLNet(), uId, loggingzipPath, logzipname);
	}

	/**
	 * Zips the directory from EnvironmentHelper.getAnyofficeLog into loggingzipPath, copies it
	 * under logzipname in the same directory and posts the copy. A missing or empty zip, a non-200
	 * status, a failed is12zero check or any throwable all end in 0.
	 */
	private int uploadLog1(String uName, String uPhone, String desc, String url, String uId, String loggingzipPath,
			String logzipname) {
		String zipname2 = "Android" + TimeHelper.getCurrentStamp(7);
		String disc = "Android_anyoffice_log_" + desc;
		// 文件压缩
		String appLogDirPath = EnvironmentHelper.getAnyofficeLog().getAbsolutePath();
		if (FileHelper.zipFiles(appLogDirPath, loggingzipPath)) {
			File file = new File(loggingzipPath);
			if (file.exists() && file.length() != 0) {
				String filePath = file.getParent() + File.separator + logzipname;
				File file1 = new File(filePath);
				// When logzipname already equals the zip's own name, the two paths match and the
				// copy onto itself is skipped.
				if (!file1.getAbsolutePath().equals(file.getAbsolutePath())) {
					FileHelper.copyFile(file.getAbsolutePath(), file1.getAbsolutePath());
				}
				MultipartEntity entity = new MultipartEntity();
				FileBody fileBody;

				try {
					fileBody = new FileBody(file1);
					entity.addPart("upload", fileBody);
					entity.addPart("savePath", new StringBody("bugfiles", Charset.forName("UTF-8")));
					entity.addPart("_fw_service_id", new StringBody("simpleTransaction", Charset.forName("UTF-8")));
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(entity);
					DefaultHttpClient httpClient = CommonUtil.createHttpClient();
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
					HttpResponse response = httpClient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String json = EntityUtils.toString(response.getEntity(), "utf-8");
						if (MainUtils.is12zero(new JSONObject(json))) {
							return uploadlog2(logzipname, zipname2, uName, uPhone, disc, uId, url);
						} else {
							return 0;
						}
					}
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}
		} else {
			return 2;
		}
		return 0;
	}

	/**
	 * Sends the same kind of record as the crash variant, but with caller-supplied user fields and
	 * url. It returns 1 only when the reply reads success, after also clearing the crash logs.
	 */
	private int uploadlog2(String fileName, String feedAtch2, String uName, String uPhone, String desc, String uId,
			String url) {
		MultipartEntity entity = new MultipartEntity();
		com.symetor.ecpmobilecore.json.JSONObject json = new com.symetor.ecpmobilecore.json.JSONObject();
		json.put("attPath", fileName);
		json.put("summary", desc + "_" + "1.5.6.1");
		json.put("ATCH_BTCH_NO", feedAtch2);
		// bugFlag 问题标志
		json.put("bugFlag", "0");
		json.put("remark",
				"appver=" + "1.5.6.1" + "/" + android.os.Build.VERSION.SDK_INT + "/" + android.os.Build.MANUFACTURER
						+ android.os.Build.PRODUCT + "/" + android.os.Build.DISPLAY);
		json.put("bugDesc", desc + "_" + "1.5.6.1");
		json.put("name", uName);
		json.put("tel", uPhone);
		json.put("operId", uId);
		json.put("LOCAL_VERSION", "1.5.6.1");
		json.put("REQ_LANG", "zh-cn");
		json.put("LOCAL_ADDON", "");
		// 渠道来源编码
		json.put("TXN_ITT_CHNL_CGY_CODE", "20230038");
		try {
			entity.addPart("_fw_service_id", new StringBody("saveBug", Charset.forName("UTF-8")));
			entity.addPart("jsonData", new StringBody(json.toString(), Charset.forName("UTF-8")));
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			DefaultHttpClient httpClient = CommonUtil.createHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
			HttpResponse response = null;

			response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String json1 = EntityUtils.toString(response.getEntity(), "utf-8");
				if ("success".equals(json1.replaceAll("\"", ""))) {
					// Clears the crash log directory and the zips in app home; the zip at
					// loggingzipPath goes only if it also lies there.
					clearLogs();
					return 1;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return 0;
	}

	/**
	 * Builds the URL from the base URL and takes user name, phone and id from userTicket's
	 * userInfo. A missing ticket or userInfo gives placeholder values, and the description is
	 * always "crash".
	 */
	public void upLoadLog(com.symetor.ecpmobilecore.json.JSONObject userTicket) {
		String url = CCBNet.getBaseURLNet() + "/ecpweb/ecpJson.action";
		if (userTicket != null) {
			com.symetor.ecpmobilecore.json.JSONObject userInfo = userTicket.optJSONObject("userInfo");
			if (userInfo != null) {
				String uPhine = userInfo.optString("telctcmodMblphNo");
				// Falls back to the second phone field when the mobile number is null or empty by
				// checkNull.
				if (CommHelper.checkNull(uPhine)) {
					uPhine = userInfo.optString("telctcmodHstNo");
				}
				String orgNo = userInfo.optString("orgCode");
				String uId = userInfo.optString("userId");
				// The result of uploadLogs is discarded, so a missing crash zip gives no signal
				// here.
				this.uploadLogs(url, userInfo.optString("userName"), uPhine, "crash", uId);

			} else {
				this.uploadLogs(url, "no login info", "no login info", "crash", "no login info");
			}
		} else {
			this.uploadLogs(url, "no login info", "no login info", "crash", "no login info");
		}
	}
}
