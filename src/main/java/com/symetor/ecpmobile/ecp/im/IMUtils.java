/*
 * Thin wrappers around the push library. They initialize it with a single-top MainVC launch intent
 * and an IMCallback, register a user and a group, and open system settings screens when the
 * notification or write-settings permission is missing. They also tell whether the current process
 * is the app's main process.
 */
package com.symetor.ecpmobile.ecp.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobile.ecp.vc.main.MainVC;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.rallerex.android.push.api.PushApplication;
import com.rallerex.android.push.api.PushManager;
import com.rallerex.android.push.api.PushSettings;
import com.rallerex.push.tool.CommonUtil;
import com.rallerex.push.tool.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class IMUtils {
    public static void registerUserAndGroup(String userId, String groupId) {
        //注册用户和所属的组
        getPushManager().registUser(userId);
        List<String> groups = new ArrayList<String>();
        groups.add(groupId);
        // The group is registered as a one-element list under the same user id.
        getPushManager().registGroup(userId, groups);
    }

    public static void initIM(Context context) {
        DefalutLogger.getInstance().OnInfo(">>>> init IM");
        PushSettings.enableDebugMode(context, false);
        Intent intent = new Intent(context, MainVC.class);
        // SINGLE_TOP reuses a MainVC that is already on top of the stack instead of starting a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PushApplication.getInstance(context).init(intent, new IMCallback(context));
    }

    public static void checkNotificationPermission(Context context) {
        if (!NotificationUtil.checkNotificationPermission(context)) { // 如果通知栏权限未打开
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SETTINGS);
            // NEW_TASK lets a context that is not an activity start the settings screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void checkWriteSettingsPermission(Context context) {
        if (!CommonUtil.checkWriteSettings(context)) {
            // The "package:" URI opens this app's own write-settings page. It has no NEW_TASK
            // flag, so the context should be an activity.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())));
        }
    }

    public static PushManager getPushManager() {
        // Always uses the application context from APP, whatever context the caller holds.
        return PushManager.getInstance(APP.getContext());
    }

    /**
     * 在 Application#attachBaseContext() 中调用
     */
    public static void initAttachBaseContext(Context application, Context base) {
        DefalutLogger.getInstance().OnInfo(">>>> application attachBaseContext");
        PushApplication.getInstance(application).attachBaseContext(base);
    }

    public static boolean isAppProcess(Context context){
        // True only in the process whose name equals the package name, which is the app's main
        // process.
        return context.getPackageName().equals(CommonUtil.getProgressName(context, Process.myPid()));
    }
}
