/*
 * Reports whether the user has notifications enabled for this app, delegating to
 * NotificationManagerCompat.
 */
package com.rallerex.push.tool;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtil {

    /**
     * 判断通知权限是否开启
     * @return true 开启，false 未开启
     */
    public static boolean checkNotificationPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

}
