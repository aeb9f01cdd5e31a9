package com.symetor.screen.tool;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.rallerex.android.push.api.PushConstants;
import com.rallerex.android.push.internal.PushService;
import com.rallerex.android.push.util.Utility;

/**
 * 保活服务：KeepLiveManager 的定时任务到点时重新启动推送服务；
 * 由 PushService 启动时作为前台服务常驻
 */
public class KeepLiveService extends JobService {
    private static final int NOTIFICATION_ID = 102;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, Utility.getDefaultNotification(this));
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        startPush(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /**
     * 以 method_appstart 启动推送服务：已绑定且用户在线时重连
     */
    static void startPush(android.content.Context context) {
        Intent intent = Utility.createMethodIntent(PushConstants.ACTION_METHOD);
        intent.setClass(context, PushService.class);
        intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_APPSTART);
        Utility.startServiceForAndroidO(context, intent);
    }
}
