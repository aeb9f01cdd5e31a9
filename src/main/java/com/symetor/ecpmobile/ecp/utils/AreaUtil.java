/*
 * Copies the bundled province, city and district JSON asset into local storage under a fixed key,
 * once per process, on an HExecutor worker.
 */
package com.symetor.ecpmobile.ecp.utils;

import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.thread.HExecutor;
import com.symetor.ecpmobilecore.util.CommHelper;

public class AreaUtil {

    /**
     * The flag is set before the task runs, so a missing or empty asset is only logged and is
     * never retried in this process.
     */
    private static boolean saved_flag = false;//省市区数据只保存一次

    public static void saveAreaData() {

        if (saved_flag)
            return;
        saved_flag = true;

        HExecutor.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                String json = CCBResourceUtil.getInstance().getFileCotent("common/AreaData.json");
                if (CommHelper.checkNull(json)) {
                    DefalutLogger.getInstance().OnError("no area data found");
                } else {
                    JSONArray obj = new JSONArray(json);
                    GData.js_localSet_JSON("_sys_area_data_", obj);
                    DefalutLogger.getInstance().OnInfo("save area data done");
                }
            }
        });

    }
}
