package com.symetor.ecpmobilebase.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symetor.ecpmobilebase.download.util.FileUtil;
import com.symetor.ecpmobilebase.download.util.StringUtil;
import com.symetor.ecpmobilecore.log.DefalutLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 文件下载管理：任务放入线程池下载（已下载部分用 Range 续传），状态经 DownloadProvider 存库，
 * 进度和结果在主线程回调任务的 DownloadListener
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, DownloadListener> listeners = new ConcurrentHashMap<String, DownloadListener>();
    private final Map<String, Future<?>> running = new ConcurrentHashMap<String, Future<?>>();
    private DownloadConfig config;
    private DownloadProvider provider;
    private ExecutorService executor;

    private DownloadManager(Context context) {
        config = new DownloadConfig.Builder(context).build();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void init(DownloadConfig config) {
        this.config = config;
        provider = SqlLiteDownloadProvider.getInstance(this);
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(Math.max(1, config.getMaxDownloadThread()));
    }

    public DownloadTask findDownloadTaskById(String taskId) {
        return provider.findDownloadTaskById(taskId);
    }

    public DownloadListener getDownloadListenerForTask(DownloadTask task) {
        return task == null ? null : listeners.get(task.getTaskId());
    }

    public void addDownloadTask(DownloadTask task, DownloadListener listener) {
        if (StringUtil.isEmpty(task.getTaskId())) {
            task.setTaskId(config.getDownloadTaskIDCreator().createId(task));
        }
        if (StringUtil.isEmpty(task.getDownloadSavePath())) {
            task.setDownloadSavePath(config.getDownloadSavePath() + File.separator + FileUtil.getFileNameByUrl(task.getUrl()));
        }
        // A new task writes its file anew; only resumeDownload goes on from the end of a file.
        new File(task.getDownloadSavePath()).delete();
        task.setDownloadState(TaskState.STATUS_PENDDING);
        provider.saveDownloadTask(task);
        if (listener != null) {
            listeners.put(task.getTaskId(), listener);
            final DownloadListener l = listener;
            final DownloadTask t = task;
            mainHandler.post(new Runnable() {
                public void run() {
                    l.onDownloadAdd(t);
                }
            });
        }
        start(task);
    }

    /** 继续下载已有任务，已下载的部分保留 */
    public void resumeDownload(DownloadTask task, DownloadListener listener) {
        if (listener != null) {
            listeners.put(task.getTaskId(), listener);
        }
        task.setDownloadState(TaskState.STATUS_PENDDING);
        provider.updateDownloadTask(task);
        callback(task, TaskState.STATUS_PENDDING, 0, 0);
        start(task);
    }

    /**
     * 取消任务并删除其记录
     *
     * @param deleteFile 是否同时删除已下载的文件
     */
    public void cancelDownload(DownloadTask task, DownloadListener listener, boolean deleteFile) {
        stop(task);
        task.setDownloadState(TaskState.STATUS_CANCELED);
        provider.deleteDownloadTask(task);
        if (deleteFile && !StringUtil.isEmpty(task.getDownloadSavePath())) {
            new File(task.getDownloadSavePath()).delete();
        }
        if (listener != null) {
            listener.onDownloadCanceled(task);
        }
        listeners.remove(task.getTaskId());
    }

    /** DownloadProvider 保存任务后的通知 */
    public void notifyDownloadTaskStatusChanged(DownloadTask task) {
        DefalutLogger.getInstance().OnDebug("download " + task.getTaskId() + " state " + task.getDownloadState());
    }

    private void stop(DownloadTask task) {
        Future<?> f = running.remove(task.getTaskId());
        if (f != null) {
            f.cancel(true);
        }
    }

    private void start(final DownloadTask task) {
        stop(task);
        running.put(task.getTaskId(), executor.submit(new Runnable() {
            public void run() {
                int tries = 0;
                callback(task, TaskState.STATUS_RUNNING, 0, 0);
                while (!download(task)) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    if (tries++ >= config.getRetryTime()) {
                        task.setDownloadState(TaskState.STATUS_ERROR);
                        provider.updateDownloadTask(task);
                        running.remove(task.getTaskId());
                        callback(task, TaskState.STATUS_ERROR, 0, 0);
                        return;
                    }
                    callback(task, -1, 0, 0);
                }
                task.setDownloadState(TaskState.STATUS_FINISHED);
                provider.updateDownloadTask(task);
                running.remove(task.getTaskId());
                callback(task, TaskState.STATUS_FINISHED, 0, 0);
            }
        }));
    }

    /** 下载一次，成功返回 true */
    private boolean download(DownloadTask task) {
        HttpURLConnection conn = null;
        try {
            File file = new File(task.getDownloadSavePath());
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long done = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(60000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                return false;
            }
            long total = done + conn.getContentLength();
            task.setDownloadTotalSize(total);
            task.setDownloadState(TaskState.STATUS_RUNNING);
            provider.updateDownloadTask(task);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, done > 0);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    callback(task, TaskState.STATUS_RUNNING, total, done);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            DefalutLogger.getInstance().OnError("download failed: " + task.getUrl(), e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 在主线程回调任务的监听者；state 为 -1 时表示重试 */
    private void callback(final DownloadTask task, final int state, final long total, final long done) {
        final DownloadListener l = listeners.get(task.getTaskId());
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                switch (state) {
                    case -1:
                        l.onDownloadRetry(task);
                        break;
                    case TaskState.STATUS_PENDDING:
                        l.onDownloadResumed(task);
                        break;
                    case TaskState.STATUS_RUNNING:
                        if (total == 0 && done == 0) {
                            l.onDownloadStart(task);
                        } else {
                            l.onDownloadUpdated(task, done, total); // as its one listener, CMDfileDownload, reads them
                        }
                        break;
                    case TaskState.STATUS_FINISHED:
                        listeners.remove(task.getTaskId());
                        l.onDownloadSuccessed(task);
                        break;
                    case TaskState.STATUS_ERROR:
                        listeners.remove(task.getTaskId());
                        l.onDownloadFailed(task);
                        break;
                }
            }
        });
    }
}
