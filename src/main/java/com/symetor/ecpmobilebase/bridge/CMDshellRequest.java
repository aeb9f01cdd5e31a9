/*
 * Performs an HTTP GET or POST for the web page and delivers the outcome to JavaScript
 * asynchronously. doWork stores eventId in a field, starts a worker thread for the request and
 * returns at once. The thread then either passes the response to handleResponse, which sends
 * status, headers and body as JSON through mBridge.callJS, or reports the exception message with a
 * false flag. Both paths read the eventId field as it stands when the thread reports.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CMDshellRequest extends BaseCMD {

	public CMDshellRequest(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject json) {
		String url = json.optString("url");
		String type = json.optString("type");
		// data may be a string or a JSON value; a non-string is sent as its toString text, e.g.
		// {"a":1} is posted as that JSON text, and a missing data posts an empty body.
		String data = json.opt("data") != null ? json.opt("data").toString() : "";
		JSONObject header = json.optJSONObject("header");
		eventId = json.optString("eventId");
		if ("get".equals(type)) {// get请求
			requestGet(url, header);
		} else if ("post".equals(type)) {
			requestPost(url, data, header);
		} else {
			// An unrecognised type starts no request, so no callback follows; the returned text
			// carries the error message.
			return mBridge.buildReturn(true, "type参数错误");
		}
		return mBridge.buildReturn(true, "");
	}

	private void requestPost(final String url, final String data, final JSONObject header) {
		new Thread() {
			public void run() {
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpPost request = new HttpPost(url);
					StringEntity s = new StringEntity(data, "utf-8");
					request.setEntity(s);
					// Caller headers replace the defaults entirely, and keys with empty values are
					// skipped; with no header object or an empty one, a form-encoded Content-Type
					// and a JSON-first Accept are sent.
					if (header != null && header.length() != 0) {
						for (Iterator<?> iterator = header.keys(); iterator.hasNext();) {
							String key = iterator.next().toString();
							String value = header.optString(key);
							if (!TextUtils.isEmpty(value)) {
								request.addHeader(key, value);
							}
						}
					} else {
						request.addHeader("Content-Type", "application/x-www-form-urlencoded");
						request.addHeader("Accept", "application/json,text/javascript,*/*;q=0.01");
					}
					HttpResponse response = httpClient.execute(request);
					handleResponse(response);
				} catch (Exception e) {
					mBridge.callJS(eventId, false, e.getMessage());
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Set by doWork and read by the worker threads when they call back, so it ties a response to
	 * the JS event that asked for it.
	 */
	private String eventId;

	private void requestGet(final String url, final JSONObject header) {
		new Thread() {
			public void run() {
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					if (header != null && header.length() != 0) {
						for (Iterator<?> iterator = header.keys(); iterator.hasNext();) {
							String key = iterator.next().toString();
							String value = header.optString(key);
							if (!TextUtils.isEmpty(value)) {
								request.addHeader(key, value);
							}
						}
					} else {
						request.addHeader("Content-Type", "application/x-www-form-urlencoded");
						request.addHeader("Accept", "application/json,text/javascript,*/*;q=0.01");
					}
					HttpResponse response = httpClient.execute(request);
					handleResponse(response);
				} catch (Exception e) {
					mBridge.callJS(eventId, false, e.getMessage());
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Builds {"status":"200","header":{...},"data":"<body>"} with the status as a string and the
	 * body decoded as UTF-8; an IOException while reading the body propagates to the worker's
	 * catch, which reports failure.
	 */
	private void handleResponse(HttpResponse response) throws IOException {
		if (response != null) {
			JSONObject result = new JSONObject();
			result.put("status", response.getStatusLine().getStatusCode() + "");
			Header[] responseHeader = response.getAllHeaders();
			JSONObject headerJson = new JSONObject();
			for (Header field : responseHeader) {
				headerJson.put(field.getName(), field.getValue());

			}
			result.put("header", headerJson);
			String data = EntityUtils.toString(response.getEntity(), "utf-8");
			result.put("data", data);
			mBridge.callJS(eventId, true, result.toString());
		} else {
			mBridge.callJS(eventId, false, "response is null");
		}
	}

}
