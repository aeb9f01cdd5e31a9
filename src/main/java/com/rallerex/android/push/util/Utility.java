package com.rallerex.android.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.rallerex.android.push.api.PushConstants;
import com.rallerex.push.tool.PrefsUtil;

import java.lang.reflect.Method;

/**
 * 推送 SDK 的 Android 工具：Intent、meta-data、厂商判断、通知
 */
public final class Utility {
    private static final String TAG = "Utility";
    private static final String CHANNEL_SERVICE = "push_service";

    private Utility() {
    }

    /**
     * 指令 Intent，也发给未启动过的应用
     */
    public static Intent createMethodIntent(String action) {
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }

    /**
     * 解除 PushPreferences.bind 写下的绑定，appkey 为包名的 MD5
     */
    public static void unbind(Context context, String appkey) {
        if (context == null || TextUtils.isEmpty(appkey)) {
            return;
        }
        short sign = (short) appkey.hashCode();
        PrefsUtil.getInstance(context).remove(appkey);
        PrefsUtil.getInstance(context).remove(StringUtils.md5String(PushConstants.PKG_PRIFIXX + sign));
    }

    /**
     * application 的 meta-data 字符串，没有时为 null
     */
    public static String getMetaDataString(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, ">> getMetaDataString() " + name, e);
            return null;
        }
    }

    /**
     * 手机厂商："HUAWEI"、"XIAOMI"，其他为 "other"
     */
    public static String getOsType() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        if (manufacturer.contains("HUAWEI")) {
            return "HUAWEI";
        }
        if (manufacturer.contains("XIAOMI")) {
            return "XIAOMI";
        }
        return "other";
    }

    /**
     * EMUI 主版本号（ro.build.version.emui，如 EmotionUI_5.0），不是 EMUI 时为 0
     */
    public static int getEMUI() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String emui = (String) get.invoke(null, "ro.build.version.emui", "");
            int start = emui.indexOf('_') + 1;
            int end = start;
            while (end < emui.length() && Character.isDigit(emui.charAt(end))) {
                end++;
            }
            return end > start ? Integer.parseInt(emui.substring(start, end)) : 0;
        } catch (Exception e) {
            Log.e(TAG, ">> getEMUI()", e);
            return 0;
        }
    }

    /**
     * 前台服务的常驻通知
     */
    public static Notification getDefaultNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            setNotificationChannel(CHANNEL_SERVICE, context, nm, false);
            builder = new Notification.Builder(context, CHANNEL_SERVICE);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        return builder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_sync)
                .setOngoing(true)
                .build();
    }

    /**
     * 8.0 起后台启动的服务须以前台服务启动
     */
    public static void startServiceForAndroidO(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 8.0 起通知须有渠道；important 为 true 时提醒（声音、震动），否则静默
     */
    public static void setNotificationChannel(String channelId, Context context, NotificationManager nm, boolean important) {
        if (Build.VERSION.SDK_INT < 26 || nm == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId,
                context.getApplicationInfo().loadLabel(context.getPackageManager()),
                important ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(important);
        nm.createNotificationChannel(channel);
    }
}
