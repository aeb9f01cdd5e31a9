/*
 * Single callback for learning that a download task's status changed.
 */
package com.symetor.ecpmobilebase.download;

public interface DownloadObserver {
    void onDownloadTaskStatusChanged(DownloadTask downloadTask);
}
