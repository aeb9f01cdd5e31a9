package com.symetor.ecpmobilecore.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DeviceUtil {

    /**
     * @return 屏幕宽度(像素)
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return 屏幕高度(像素)
     */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
