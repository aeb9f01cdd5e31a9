package com.symetor.ecpmobilecore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.symetor.ecpmobilecore.BaseApplication;

/**
 * 页面跳转：按action（由AndroidManifest的intent-filter解析，限本应用）或按类启动
 */
public class IntentHelper {

    private static Intent actionIntent(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (bundle != null) intent.putExtras(bundle);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startIntent2Activity(Context context, String action) {
        startIntent2Activity(context, action, null);
    }

    public static void startIntent2Activity(Context context, String action, Bundle bundle) {
        start(context, actionIntent(context, action, bundle));
    }

    public static void startIntent2Activity(Context context, Class<?> cls) {
        startIntent2Activity(context, cls, null);
    }

    public static void startIntent2Activity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        start(context, intent);
    }

    public static void startIntentForReuslt(Activity activity, String action, Bundle bundle, int requestCode) {
        activity.startActivityForResult(actionIntent(activity, action, bundle), requestCode);
    }

    /**
     * 返回到已打开的页面：其上的页面关闭，该页面在onNewIntent中收到bundle
     */
    public static void backIntent2Activity(Activity activity, String action, Bundle bundle) {
        Intent intent = actionIntent(activity, action, bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * 关闭该类的所有页面
     */
    public static void closeActivity(Class<?> cls) {
        for (Activity activity : BaseApplication.getInstance().getActivities()) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有页面
     */
    public static void ShutDownAPP() {
        ShutDownAPP(false);
    }

    /**
     * 关闭所有页面
     *
     * @param killProcess 是否同时结束进程
     */
    public static void ShutDownAPP(boolean killProcess) {
        for (Activity activity : BaseApplication.getInstance().getActivities()) {
            activity.finish();
        }
        if (killProcess) {
            Process.killProcess(Process.myPid());
        }
    }
}
