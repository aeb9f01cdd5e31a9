package com.symetor.screen.tool;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

/**
 * 保活：定时任务（JobScheduler）周期性唤醒推送服务
 */
public class KeepLiveManager {
    private static final String TAG = "KeepLiveManager";
    static final int JOB_ID = 1001;
    private static final long PERIOD = 15 * 60 * 1000L;

    private static KeepLiveManager instance;
    private final Context context;

    private KeepLiveManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized KeepLiveManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeepLiveManager(context);
        }
        return instance;
    }

    public void startJobScheduler() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, KeepLiveService.class))
                .setPeriodic(PERIOD)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        int result = scheduler.schedule(job);
        Log.i(TAG, ">> startJobScheduler() " + (result == JobScheduler.RESULT_SUCCESS ? "scheduled" : "failed"));
    }
}
