/*
 * Storage contract for download tasks: save, update, delete, look up by ID and list all, plus a
 * hook for announcing status changes.
 */
package com.symetor.ecpmobilebase.download;

import java.util.List;

public interface DownloadProvider {
    void saveDownloadTask(DownloadTask downloadTask);

    void updateDownloadTask(DownloadTask downloadTask);

    boolean deleteDownloadTask(DownloadTask downloadTask);

    DownloadTask findDownloadTaskById(String downloadTaskID);

    List<DownloadTask> getAllDownloadTask();

    void notifyDownloadStatusChanged(DownloadTask downloadTask);

}
