package com.symetor.ecpmobile.ecp.utils;

import com.symetor.ecpmobilecore.log.DefalutLogger;

/**
 * JS 后门开关：H5 页面从 localStorage 读取，决定是否开放调试入口
 */
public class JsBackdoorUtil {

    private static final String KEY = "_sys_js_backdoor_";

    /**
     * 更新开关
     */
    public static void updateJsBackdoor(boolean enable) {
        GData.js_localSet(KEY, String.valueOf(enable));
        DefalutLogger.getInstance().OnInfo("js backdoor: " + enable);
    }
}
