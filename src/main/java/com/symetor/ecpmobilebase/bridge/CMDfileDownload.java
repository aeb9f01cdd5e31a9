/*
 * Handles a JavaScript bridge request to download a URL into an optional app-directory path,
 * reusing, resuming or replacing the download task keyed by the MD5 of the URL. downloadFile
 * returns an immediate result string, while MyDownloadListener later reports progress to the
 * progressID callback and success or failure to the eventId callback. An existing task for the
 * same URL is resumed, reported as already present, or canceled and replaced by a fresh task.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobilebase.download.DownloadListener;
import com.symetor.ecpmobilebase.download.DownloadTask;
import com.symetor.ecpmobilebase.download.util.MD5;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;

public class CMDfileDownload extends BaseCMD {

	/**
	 * Forwards download events to JavaScript: start and updates go to progressId as JSON with
	 * fileName and percent, success and failure go to eventId, and the other events are ignored.
	 */
	class MyDownloadListener implements DownloadListener {
		private String eventId;
		private String progressId;

		public MyDownloadListener(String eventId, String progressId) {
			this.eventId = eventId;
			this.progressId = progressId;
		}

		@Override
		public void onDownloadAdd(DownloadTask task) {
		}

		@Override
		public void onDownloadStart(DownloadTask task) {
			JSONObject js = new JSONObject();
			js.put("fileName", task.getDownloadSavePath());
			js.put("percent", 0);
			mBridge.callJS(progressId, true, js.toString());
		}

		@Override
		public void onDownloadRetry(DownloadTask task) {
		}

		@Override
		public void onDownloadSuccessed(DownloadTask task) {
			mBridge.callJS(eventId, true, task.getDownloadSavePath());
		}

		@Override
		public void onDownloadFailed(DownloadTask task) {
			mBridge.callJS(eventId, false, task.getDownloadSavePath() + "下载失败");
		}

		@Override
		public void onDownloadUpdated(DownloadTask task, long downloadSize,
				long totalSize) {
			JSONObject js = new JSONObject();
			js.put("fileName", task.getDownloadSavePath());

			// With a known total, percent is downloaded*100/total, e.g. 512 of 2048 bytes gives
			// 25; multiplying before dividing keeps integer division from truncating to 0. Without
			// a total, the raw byte count is sent in the percent field.
			if (task.getDownloadTotalSize() > 0) {
				js.put("percent",
						(int) (downloadSize * 100 / task.getDownloadTotalSize()));
			} else {
				js.put("percent", (int) downloadSize);
			}
			mBridge.callJS(progressId, true, js.toString());
		}

		@Override
		public void onDownloadPaused(DownloadTask task) {
		}

		@Override
		public void onDownloadResumed(DownloadTask task) {
		}

		@Override
		public void onDownloadCanceled(DownloadTask task) {
		}
	}

	public CMDfileDownload(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		return downloadFile(jsonObject);
	}

	public String downloadFile(JSONObject jsonObject) {
		String url = jsonObject.optString("url");
		String fileName = jsonObject.optString("fileName");
		String eventId = jsonObject.optString("eventId");
		String progressId = jsonObject.optString("progressID");
		boolean bForce = jsonObject.optBoolean("isForce");
		// An empty fileName skips this check and leaves the save path unset on the new task.
		if (!TextUtils.isEmpty(fileName) && !FileHelper.isInAppDirs(fileName)) {
			return mBridge.buildReturn(false, "imagePath参数错误");
		}

		// Task ids are the MD5 of the URL, so a URL maps to one task id and a new request must
		// settle the old task first.
		DownloadTask task = APP.getDownloadManager().findDownloadTaskById(
				MD5.getMD5(url));
		if (task != null) {
			// Only a task saving to the requested path can be reused; a different path falls to
			// the outer else, which cancels the old task.
			if (!TextUtils.isEmpty(task.getDownloadSavePath())
					&& fileName.equals(task.getDownloadSavePath())) {
				if (!bForce) {
					File f = new File(task.getDownloadSavePath());
					// An existing non-file, such as a directory, at the save path rejects the
					// request.
					if (f.exists() && !f.isFile()) {
						return mBridge.buildReturn(false, "imagePath参数错误");
					}
					// The task is known but its file is gone, so the stale task is canceled and a
					// new one is created below.
					if (!f.exists()) {
						APP.getDownloadManager().cancelDownload(
								task,
								APP.getDownloadManager().getDownloadListenerForTask(
										task), false);
					} else {
						// A partial file whose size differs from the recorded total is resumed
						// with new listeners, e.g. 300 of 1000 bytes continues from there.
						if (f.exists()
								&& f.length() != (task.getDownloadTotalSize())) {
							APP.getDownloadManager().resumeDownload(task,
									new MyDownloadListener(eventId, progressId));
							return mBridge.buildReturn(true, "");
						} else if (f.exists() && f.length() != 0
								&& f.length() == (task.getDownloadTotalSize())) {
							// A complete non-empty file is reported as existing; an empty file
							// with a total of 0 matches neither branch and falls through to a
							// fresh download.
							return mBridge.buildReturn(false,
									"文件" + task.getDownloadSavePath() + "已存在");
						}
					}
				} else {
					// isForce discards the existing task even when a complete file exists, so the
					// download restarts.
					APP.getDownloadManager().cancelDownload(
							task,
							APP.getDownloadManager().getDownloadListenerForTask(
									task), false);
				}
			} else {
				APP.getDownloadManager().cancelDownload(
						task,
						APP.getDownloadManager().getDownloadListenerForTask(
								task), false);
			}
		}
		task = new DownloadTask();
		task.setTaskId(MD5.getMD5(url));
		task.setName(fileName);
		task.setUrl(url);
		if (!TextUtils.isEmpty(fileName)) {
			task.setDownloadSavePath(fileName);
		}
		APP.getDownloadManager().addDownloadTask(task,
				new MyDownloadListener(eventId, progressId));
		// True here only means the task was queued; the outcome arrives later through the eventId
		// callback.
		return mBridge.buildReturn(true, "");
	}
}
