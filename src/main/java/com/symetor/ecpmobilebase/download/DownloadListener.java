/*
 * Declares the callbacks a listener gets over a download task's life: added, started, progress
 * with a total and a processed amount, paused, resumed, retried, canceled, failed and succeeded.
 * Each callback is given the DownloadTask it concerns.
 */
package com.symetor.ecpmobilebase.download;

public interface DownloadListener {

    /**
     * 下载开始时的回调
     */
    public void onDownloadStart(DownloadTask task);

    /**
     * 任务添加完毕
     */
    public void onDownloadAdd(DownloadTask task);

    /**
     * 下载进度的回调
     */
    public void onDownloadUpdated(DownloadTask task, long total, long process);

    /**
     * 下载失败时的回调
     */
    public void onDownloadFailed(DownloadTask task);

    /**
     * 下载成功的回调
     */
    public void onDownloadSuccessed(DownloadTask task);

    /**
     * 任务删除完毕
     */
    public void onDownloadCanceled(DownloadTask task);


    /**
     * 任务重新加入队列
     */
    public void onDownloadResumed(DownloadTask task);


    /**
     * 任务暂停
     */
    public void onDownloadPaused(DownloadTask task);

    /**
     * 任务重新加入队列
     */
    public void onDownloadRetry(DownloadTask task);
}
