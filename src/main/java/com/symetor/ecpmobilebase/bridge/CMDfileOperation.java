/*
 * Runs batched file operations (move, copy, delete, rename, make directory, existence check)
 * requested from JavaScript. doWork parses the jsonArgs string for an operation name and a tasks
 * array, returns an immediate acknowledgement, and does the file work on a new thread. Each task
 * yields one {"result": boolean} entry in input order, and the whole array is sent to the eventId
 * callback when the batch ends. An unknown operation name still triggers the callback, with an
 * empty array.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;

public class CMDfileOperation extends BaseCMD {

	public CMDfileOperation(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		String eventId = jsonObject.optString("eventId");
		// jsonArgs arrives as a JSON-encoded string inside the request, so it is parsed a second
		// time here.
		final JSONObject jsonArgs = new JSONObject(
				jsonObject.optString("jsonArgs"));
		if (eventId == null || jsonArgs == null) {
			return mBridge.buildReturn(false, null);
		}
		String operation = jsonArgs.optString("operation");
		final JSONArray tasks = jsonArgs.optJSONArray("tasks");
		if (operation != null && tasks != null) {
			// File work runs off the calling thread so the bridge call returns without waiting;
			// results come back only through callJS.
			new Thread() {
				@Override
				public void run() {
					JSONArray resultArray = new JSONArray();
					// Each branch appends exactly one result per task, rejected ones included, so
					// index i of the result array matches task i.
					if ("FO_MOVE".equals(operation)) {
						for (int i = 0; i < tasks.length(); i++) {
							JSONObject task = tasks.optJSONObject(i);
							String source = task.optString("source");
							String dest = task.optString("dest");
							JSONObject moveJson = new JSONObject();
							// Blank paths, or either path outside the app directories, are
							// rejected without touching the file system.
							if (source == null || source.trim().length() == 0
									|| dest == null || dest.trim().length() == 0 || !FileHelper.isInAppDirs(source, dest)) {
								moveJson.put("result", false);
								resultArray.put(moveJson);
								continue;
							}
							// A move is a copy followed by deleting the source, and the source is
							// deleted only after a successful copy, so a failed copy leaves it in
							// place.
							boolean success = FileHelper.copyFile(source, dest);
							if (success) {
								FileHelper.deleteFile(new File(source));
								moveJson.put("result", true);
							} else {
								moveJson.put("result", false);
							}
							resultArray.put(moveJson);
						}
					} else if ("FO_COPY".equals(operation)) {
						for (int i = 0; i < tasks.length(); i++) {
							JSONObject task = tasks.optJSONObject(i);
							String source = task.optString("source");
							String dest = task.optString("dest");
							JSONObject copyJson = new JSONObject();
							if (source == null || source.trim().length() == 0
									|| dest == null || dest.trim().length() == 0 || !FileHelper.isInAppDirs(source, dest)) {
								copyJson.put("result", false);
								resultArray.put(copyJson);
								continue;
							}
							boolean success = FileHelper.copyFile(source, dest);
							if (success) {
								copyJson.put("result", true);
							} else {
								copyJson.put("result", false);
							}
							resultArray.put(copyJson);
						}
					} else if ("FO_DELETE".equals(operation)) {
						for (int i = 0; i < tasks.length(); i++) {
							JSONObject task = tasks.optJSONObject(i);
							// Delete reads only source; any dest in the task is ignored.
							String source = task.optString("source");
							JSONObject deleteJson = new JSONObject();
							if (source == null || source.trim().length() == 0 || !FileHelper.isInAppDirs(source)) {
								deleteJson.put("result", false);
								resultArray.put(deleteJson);
								continue;
							}
							boolean success = FileHelper
									.deleteFile(new File(source));
							if (success) {
								deleteJson.put("result", true);
							} else {
								deleteJson.put("result", false);
							}
							resultArray.put(deleteJson);
						}
					} else if ("FO_RENAME".equals(operation)) {
						for (int i = 0; i < tasks.length(); i++) {
							JSONObject task = tasks.optJSONObject(i);
							String source = task.optString("source");
							String dest = task.optString("dest");
							JSONObject renameJson = new JSONObject();
							// dest is a new name resolved against the source's parent directory,
							// so source a/b.txt with dest c.txt is checked as a/c.txt against the
							// app directories.
							if (source == null || source.trim().length() == 0
									|| dest == null || dest.trim().length() == 0
									|| !FileHelper.isInAppDirs(source, new File(new File(source).getParentFile(), dest).getPath())) {
								renameJson.put("result", false);
								resultArray.put(renameJson);
								continue;
							}
							boolean success = FileHelper
									.renameFile2(source, dest);
							if (success) {
								renameJson.put("result", true);
							} else {
								renameJson.put("result", false);
							}
							resultArray.put(renameJson);
						}
					} else if ("FO_MKDIR".equals(operation)) {
						for (int i = 0; i < tasks.length(); i++) {
							JSONObject task = tasks.optJSONObject(i);
							String source = task.optString("source");
							JSONObject makeDirJson = new JSONObject();
							if (source == null || source.trim().length() == 0) {
								makeDirJson.put("result", false);
								resultArray.put(makeDirJson);
								continue;
							}
							// The result is whatever createDir returns for the given path.
							boolean success = FileHelper.createDir(source);
							if (success) {
								makeDirJson.put("result", true);
							} else {
								makeDirJson.put("result", false);
							}
							resultArray.put(makeDirJson);
						}
					} else if ("FO_DIR".equals(operation)) {
						for (int i = 0; i < tasks.length(); i++) {
							JSONObject task = tasks.optJSONObject(i);
							String source = task.optString("source");
							JSONObject fileExistJson = new JSONObject();
							if (source == null || source.trim().length() == 0) {
								fileExistJson.put("result", false);
								resultArray.put(fileExistJson);
								continue;
							}
							// Only reports existence; nothing is created or changed for this
							// operation.
							boolean success = FileHelper.isExist(source);
							if (success) {
								fileExistJson.put("result", true);
							} else {
								fileExistJson.put("result", false);
							}
							resultArray.put(fileExistJson);
						}
					}
					// Sent once per batch with status true even when single tasks failed, so
					// callers must read each result entry.
					mBridge.callJS(eventId, true, resultArray.toString());
				};
			}.start();
			// This true only acknowledges that the batch was started.
			return mBridge.buildReturn(true, null);
		} else {
			// A missing operation or tasks array fails at once and no eventId callback is sent.
			return mBridge.buildReturn(false, null);
		}
	}
}
