package com.symetor.ecpmobilecore.util;

import android.os.Environment;

import com.symetor.ecpmobilecore.BaseApplication;

import java.io.File;

/**
 * 应用目录：目录在使用时创建
 * <pre>
 * home/            应用根目录（调试模式在SD卡上，否则在应用私有目录）
 * home/files       H5资源等应用文件
 * home/pic         图片缓存
 * home/tmp         临时文件
 * home/anyofficelog 日志
 * </pre>
 */
public class EnvironmentHelper {

    private static boolean mDebug = false;

    /**
     * @param debug true: 应用根目录放在SD卡上，便于查看
     */
    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getSdcardDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getSdcardFile(String name) {
        return new File(getSdcardDir(), name);
    }

    public static File getAppHomeDir() {
        BaseApplication app = BaseApplication.getInstance();
        File home = mDebug ? new File(getSdcardDir(), app.getPackageName()) : app.getFilesDir();
        return mkdirs(home);
    }

    public static File getAppHomeSubFile(String name) {
        return new File(getAppHomeDir(), name);
    }

    public static File getAppFileDir() {
        return mkdirs(new File(getAppHomeDir(), "files"));
    }

    public static File getAppFile(String name) {
        return new File(getAppFileDir(), name);
    }

    public static File getAppPicDir() {
        return mkdirs(new File(getAppHomeDir(), "pic"));
    }

    public static File getAppPicFile(String name) {
        return new File(getAppPicDir(), name);
    }

    public static File getAppTmpDir() {
        return mkdirs(new File(getAppHomeDir(), "tmp"));
    }

    public static File getAnyofficeLog() {
        return mkdirs(new File(getAppHomeDir(), "anyofficelog"));
    }
}
