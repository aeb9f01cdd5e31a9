package com.symetor.ecpmobilebase.download;

import android.content.Context;

/**
 * 下载器配置，由 Builder 生成
 */
public class DownloadConfig {
    private String downloadSavePath;
    private int maxDownloadThread = 3;
    private int retryTime = 0;
    private DownloadTaskIDCreator downloadTaskIDCreator = new MD5DownloadTaskIDCreator();

    private DownloadConfig() {
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public DownloadTaskIDCreator getDownloadTaskIDCreator() {
        return downloadTaskIDCreator;
    }

    public static class Builder {
        private final DownloadConfig config = new DownloadConfig();

        public Builder(Context context) {
            config.downloadSavePath = context.getFilesDir().getAbsolutePath();
        }

        /** 下载文件的保存文件夹 */
        public Builder setDownloadSavePath(String path) {
            config.downloadSavePath = path;
            return this;
        }

        /** 最大下载线程数 */
        public Builder setMaxDownloadThread(int count) {
            config.maxDownloadThread = count;
            return this;
        }

        /** 下载失败时重试的次数 */
        public Builder setRetryTime(int time) {
            config.retryTime = time;
            return this;
        }

        /** 下载任务ID的生成器 */
        public Builder setDownloadTaskIDCreator(DownloadTaskIDCreator creator) {
            config.downloadTaskIDCreator = creator;
            return this;
        }

        public DownloadConfig build() {
            return config;
        }
    }
}
