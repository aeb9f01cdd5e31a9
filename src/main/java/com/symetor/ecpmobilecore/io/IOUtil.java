package com.symetor.ecpmobilecore.io;

import java.io.Closeable;

/**
 * IO工具
 */
public class IOUtil {

    /**
     * 关闭流，null和关闭时的异常被忽略
     */
    public static void closeStream(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
