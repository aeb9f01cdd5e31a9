/*
 * Uploads a file as a multipart POST and reports the outcome to JavaScript through callJS, tagged
 * with the caller's eventId. doWork stores the parameters, starts the upload as an HTask, starts a
 * watchdog thread, and returns without waiting. The upload and the watchdog share eventId,
 * connectionTimeOut and task. If the task is still incomplete when the watchdog wakes, it reports
 * a timeout and cancels the task.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** 文件上传
 * 
 */
public class CMDpostUpload extends BaseCMD implements Runnable {
	public CMDpostUpload(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	/** JS传入的数据 */
	private JSONObject sendData;

	/** 回调时的eventId */
	private String eventId = "";

	@Override
	public String doWork(final JSONObject param) {
		this.sendData = param;
		this.eventId = sendData.optString("eventId");
		// The timeout is given in seconds and defaults to 60. For example, 30 gives 30000 ms,
		// which replaces the initial value and drives both the socket timeout and the watchdog's
		// sleep.
		this.connectionTimeOut = sendData.optInt("timeout", 60) * 1000;

		task=new HTask() {
			@Override
			public Object doTask(Object obj) {

				String filePath = sendData.optString("filePath");
				String url = sendData.optString("url");
				String formData = sendData.optString("formData");

				// A blank path or URL, or a path outside the app directories, fails with no
				// message.
				if (filePath == null || filePath.trim().length() == 0
						|| url == null || url.trim().length() == 0 || !FileHelper.isInAppDirs(filePath)) {
					mBridge.callJS(eventId, false,null);
					return null;
				}
				MultipartEntity mpEntity = new MultipartEntity();

				File aFile = new File(filePath);
				if(!aFile.exists())
				{
					mBridge.callJS(eventId, false,"文件不存在","文件不存在");
					return null;
				}
				try {
					ContentBody binData = new FileBody(aFile);
					mpEntity.addPart("upload", binData);

					// Missing formData becomes an empty object. Each key is sent as a UTF-8 text
					// part beside the file part named upload.
					JSONObject jObj=new JSONObject(formData == null || formData.trim().length() == 0 ? "{}" : formData);
					Set<String> keySet = jObj.keySet();
					for (String s : keySet) {
						ContentBody paramData = new StringBody(jObj.optString(s), Charset.forName("UTF-8"));
						mpEntity.addPart(""+s,paramData);
					}

					HttpPost request = new HttpPost(url);
					request.setEntity(mpEntity);
					DefaultHttpClient client=CommonUtil.createHttpClient();
					
					// Connecting is capped at 20 s, while reading uses the caller's timeout.
					client.getParams().setParameter("http.connection.timeout", 20000);
					client.getParams().setParameter("http.socket.timeout",connectionTimeOut);

					HttpResponse resFromServer = client.execute(request);
					if ( resFromServer.getStatusLine().getStatusCode()==200){
						String retStr = EntityUtils
								.toString(resFromServer.getEntity(), "utf-8");
						mBridge.callJS(eventId, true, retStr, retStr);
					}else
						mBridge.callJS(eventId, false, "上传失败:code="+ resFromServer.getStatusLine().getStatusCode(), "");
				} catch (Exception e) {
					mBridge.callJS(eventId, false, "上传失败:"+e.getMessage(), "上传失败");
					e.printStackTrace();
				}
				return null;
			}}.exe();
			
			// The JS call gets true at once; the real result arrives later through callJS from the
			// task or the watchdog.
			new Thread(this).start();
			return mBridge.buildReturn(true,"");
	}

	/** 超时(毫秒)，初始值30秒 */
	private int connectionTimeOut = 30000;
	private HTask task;

	@Override
	public void run() {
		try {
			// The watchdog sleeps 2 s past the socket timeout, giving the upload's own timeout
			// error time to be reported first.
			Thread.sleep(connectionTimeOut + 2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (task!=null) {
			if(!task.isComplete()){// 如果任务未完成
				mBridge.callJS(eventId, false, "上传文件超时");
				task.cancle();
			}
			task = null;
		}
	}
}
