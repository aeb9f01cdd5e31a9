/*
 * Copies a bundled organization database from the app assets into the app file directory on first
 * use, then sets up OrgDBHelper on that file. The steps match the database setup in MyInfoUtil: a
 * cached check that the file exists, a background copy when it is missing, and direct setup when
 * it is already there.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.content.Context;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobilecore.db.OrgDBHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;

import java.io.File;

/**
 * 用来处理数字银行的数据库 复制文件后进行处理
 */
public class OrgResUtil {
    //用于判断数据库文件是否已拷贝
    private static boolean copyed = false;
    //数字银行数据库名称
    public static String dbFileName = APP.getInstance().getString(R.string.org_db_file_name);
    //数字银行数据库位置
    public static String target = EnvironmentHelper.getAppFileDir().getAbsolutePath() + "/" + dbFileName;

    /**
     * A found file is cached in copyed, while a missing file is checked again on every call.
     */
    public static boolean checkCopyed(String file) {
        if (copyed) {
            return true;
        } else {
            copyed = new File(file).exists();
            return copyed;
        }
    }
    public static boolean copy_org_db(Context act) {
        return FileHelper.copyApkFromAssets(act, dbFileName, target);
    }
    //初始化数字银行
    public static void init(final Context ctx) {
        dbFileName = APP.getInstance().getString(R.string.org_db_file_name);
        target = EnvironmentHelper.getAppFileDir().getAbsolutePath() + "/" + dbFileName;
        // The copy runs on a separate thread, and OrgDBHelper is set up only after the file has been
        // written.
        if (!checkCopyed(target)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    copy_org_db(ctx);
                    OrgDBHelper.init(ctx, target);
                }
            }).start();
        } else {
            OrgDBHelper.init(ctx, target);
        }
    }
}
