package com.rallerex.push.tool;

import android.content.Context;

import com.rallerex.android.push.util.Utility;

/**
 * 读取应用配置
 */
public class StringUtils {

    /**
     * application 的 meta-data 字符串，没有时为 null
     */
    public static String readAppMetaData(Context context, String key) {
        return Utility.getMetaDataString(context, key);
    }
}
