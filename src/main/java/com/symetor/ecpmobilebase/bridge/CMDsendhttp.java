/*
 * Performs an HTTP request for the page on a background thread. doWork stores the parameters,
 * queues this object on HExecutor and returns success at once. run later sends a GET or POST and
 * delivers the outcome to the script through callJS with the given eventId.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * H5跨域请求替代
 *
 */
public class CMDsendhttp extends BaseCMD implements Runnable {
	/**
	 * Parameters handed from doWork to run on the executor thread.
	 */
	private JSONObject sendData;
	public CMDsendhttp(Activity activity, WebView webView,WebBridge bridge) {
		super(activity, webView,bridge);
	}

	@Override
	public String doWork(JSONObject param) {
		sendData = param;
		HExecutor.getInstance().addRun(this);
		return mBridge.buildReturn(true, "");
	}

	@Override
	public void run() {
		String url = sendData.optString("url");
		String data = sendData.optString("data");
		boolean post = sendData.optBoolean("post");
		int timeOut = sendData.optInt("timeOut", 20000);
		// Values under 1000 are taken as seconds: a timeOut of 30 becomes 30000 ms, while the
		// default 20000 stays 20000 ms.
		if(timeOut<1000){
			timeOut *= 1000;
		}
		String eventId = sendData.optString("eventId");
		HttpClient httpClient;
		try {
			HttpPost httpPOST = new HttpPost(url);
			// The body and form headers are attached only to the POST request, so a GET sends no
			// body.
			if (data != null && data.trim().length() != 0) {
				StringEntity entity = new StringEntity(data, "utf-8");
				httpPOST.setEntity(entity);

				httpPOST.addHeader("Content-Type", "application/x-www-form-urlencoded");
				httpPOST.addHeader("Accept", "application/json,text/javascript,*/*;q=0.01");
			}

			httpClient = CommonUtil.createHttpClient();
			// Connecting is always limited to 20 seconds; only the read timeout follows timeOut.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),20000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),timeOut);

			HttpResponse response;
			if(post){
				response = httpClient.execute(httpPOST);
			}else{
				HttpGet httpGet = new HttpGet(url);
				response = httpClient.execute(httpGet);
			}
			// Only status 200 counts as success and passes the body as UTF-8 text; any other
			// status or exception reports failure with no data.
			if (response.getStatusLine().getStatusCode() == 200) {
				String sResult = EntityUtils.toString(response.getEntity(), "utf-8");
				mBridge.callJS(eventId, true, sResult, sResult);
			} else {
				mBridge.callJS(eventId, false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mBridge.callJS(eventId, false, null);
		}
	}

}
