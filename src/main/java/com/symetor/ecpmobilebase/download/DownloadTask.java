package com.symetor.ecpmobilebase.download;

import com.symetor.ecpmobilecore.annotation.HDEntity;
import com.symetor.ecpmobilecore.annotation.HDId;
import com.symetor.ecpmobilecore.annotation.HDMaxLength;

/**
 * 下载任务，DownloadManager 经 SqlLiteDownloadProvider 存入 sys_download_task
 */
@HDEntity(tableName = "sys_download_task")
public class DownloadTask {
    @HDId(auoIncreateMent = false)
    private String taskId;
    private String name;
    @HDMaxLength(value = 2048)
    private String url;
    @HDMaxLength(value = 1024)
    private String downloadSavePath;
    private long downloadTotalSize;
    private int downloadState = TaskState.STATUS_PENDDING;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public void setDownloadSavePath(String downloadSavePath) {
        this.downloadSavePath = downloadSavePath;
    }

    public long getDownloadTotalSize() {
        return downloadTotalSize;
    }

    public void setDownloadTotalSize(long downloadTotalSize) {
        this.downloadTotalSize = downloadTotalSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
