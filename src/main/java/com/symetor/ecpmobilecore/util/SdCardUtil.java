package com.symetor.ecpmobilecore.util;

import android.content.Context;

import java.io.File;

/**
 * SD卡目录
 */
public class SdCardUtil {

    /**
     * @return 应用在SD卡上的目录，以分隔符结尾
     */
    public static String getAPPRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath() + File.separator;
    }
}
