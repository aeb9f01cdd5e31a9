/*
 * Stores download tasks through the shared DBHelper, keyed by each task's task ID, and forwards
 * status changes to the DownloadManager it was built with. Each operation opens the database,
 * makes one call and closes it again. Save, update and delete each end by notifying the manager,
 * so observers hear about every write.
 */
package com.symetor.ecpmobilebase.download;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.symetor.ecpmobilecore.db.DBHelper;

import java.util.List;

public class SqlLiteDownloadProvider implements DownloadProvider {
    private SQLiteDatabase db;
    private static SqlLiteDownloadProvider instance;
    private DownloadManager manager;

    private SqlLiteDownloadProvider(DownloadManager manager) {
        this.manager = manager;
    }

    /**
     * Only the manager given on the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static synchronized SqlLiteDownloadProvider getInstance(DownloadManager manager) {
        if (instance == null) {
            instance = new SqlLiteDownloadProvider(manager);
        }
        return instance;
    }

    @Override
    public void saveDownloadTask(DownloadTask downloadTask) {
        DBHelper.getInstance().openDB();
        // Save and update use the same insert-or-update call, so saving an existing ID overwrites
        // that row.
        DBHelper.getInstance().insertOrUpdateById(downloadTask, downloadTask.getTaskId());
        DBHelper.getInstance().closeDB();

        //通知
        notifyDownloadStatusChanged(downloadTask);
    }

    @Override
    public void updateDownloadTask(DownloadTask downloadTask) {
        DBHelper.getInstance().openDB();
        DBHelper.getInstance().insertOrUpdateById(downloadTask, downloadTask.getTaskId());
        DBHelper.getInstance().closeDB();
        //通知
        notifyDownloadStatusChanged(downloadTask);

    }

    @Override
    public boolean deleteDownloadTask(DownloadTask downloadTask) {
        DBHelper.getInstance().openDB();
        int result = DBHelper.getInstance().deleteById(DownloadTask.class, downloadTask.getTaskId());
        DBHelper.getInstance().closeDB();
        //通知
        notifyDownloadStatusChanged(downloadTask);
        // True only if at least one row with that task ID was removed; the notification above is
        // sent either way.
        return result > 0;
    }

    @Override
    public DownloadTask findDownloadTaskById(String downloadTaskID) {
        // A null or empty ID returns null without opening the database.
        if (TextUtils.isEmpty(downloadTaskID)) return null;
        DBHelper.getInstance().openDB();
        DownloadTask temp = DBHelper.getInstance().queryOne(DownloadTask.class, downloadTaskID);
        DBHelper.getInstance().closeDB();
        return temp;
    }

    @Override
    public List<DownloadTask> getAllDownloadTask() {
        try {
            DBHelper.getInstance().openDB();
            List<DownloadTask> list = DBHelper.getInstance().query(DownloadTask.class, null);
            DBHelper.getInstance().closeDB();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed query is reported as null rather than as an empty list.
        return null;
    }

    @Override
    public void notifyDownloadStatusChanged(DownloadTask downloadTask) {
        this.manager.notifyDownloadTaskStatusChanged(downloadTask);
    }
}
