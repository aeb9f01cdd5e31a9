/*
 * Routes the SDK's tagged log messages into a native JNI logging library and packages the SDK log
 * folder for upload. init must run first: it records the log folder path in a static field, and
 * uploadSdkLog later reads that field to choose where the zip archive goes. Every level-specific
 * writer funnels through one synchronized helper, so writes from different threads reach the
 * native writer one at a time. The upload calls return the native layer's integer status, or
 * VOS_ERR or a disable code decided on the Java side.
 */
package com.huawei.anyoffice.sdk.log;

import com.huawei.anyoffice.sdk.doc.util.ZipUtil;

public class Log {
    public static final int LOG_TYPE_ERR = 1;
    public static final int LOG_TYPE_WARNING = 2;
    public static final int LOG_TYPE_INFO = 3;
    public static final int LOG_TYPE_DEBUG = 4;
    public static final int VOS_OK = 0;
    public static final int VOS_ERR = 1;
    /**
     * Returned by uploadSdkLog when the native upload flag is anything other than 1, so callers
     * can tell "upload disabled" apart from VOS_ERR.
     */
    private static int LOG_DISABLE_ERROR = 9997;
    private static String SDK_LOG_NAME = "sdklog.zip";
    private static String logPath;

    public static String getLogPath() {
        return logPath;
    }

    /**
     * Stores the path before the native call, so getLogPath and uploadSdkLog see it even when
     * nativeInit returns false.
     */
    public static boolean init(String path, int maxFileSize) {
        logPath = path;
        return nativeInit(path, maxFileSize);
    }

    public static boolean setLogLevel(int logLevel) {
        return nativeSetLogLevel(logLevel);
    }

    /**
     * Verbose messages are written at the INFO level, the same as i, because there is no separate
     * verbose type.
     */
    public static int v(String tag, String msg) {
        return callNativeToWriteLog(LOG_TYPE_INFO, tag, msg);
    }

    public static int d(String tag, String msg) {
        return callNativeToWriteLog(LOG_TYPE_DEBUG, tag, msg);
    }

    /**
     * The stack trace is appended after a newline, so one native write carries both the message
     * and the trace.
     */
    public static int d(String tag, String msg, Throwable tr) {
        return callNativeToWriteLog(LOG_TYPE_DEBUG, tag,
                msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static int i(String tag, String msg) {
        return callNativeToWriteLog(LOG_TYPE_INFO, tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return callNativeToWriteLog(LOG_TYPE_INFO, tag,
                msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static int w(String tag, String msg) {
        return callNativeToWriteLog(LOG_TYPE_WARNING, tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return callNativeToWriteLog(LOG_TYPE_WARNING, tag,
                msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static int e(String tag, String msg) {
        return callNativeToWriteLog(LOG_TYPE_ERR, tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return callNativeToWriteLog(LOG_TYPE_ERR, tag,
                msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static int writeLog(int logType, String tag, String msg) {
        return callNativeToWriteLog(logType, tag, msg);
    }

    /**
     * A null tag, a null message or an empty message returns VOS_ERR without reaching native code.
     * An UnsatisfiedLinkError, raised when the native method is not linked, is reported through
     * the Android logger and turned into VOS_ERR instead of propagating.
     */
    private static synchronized int callNativeToWriteLog(int logType,
            String tag, String msg) {
        if (tag == null || msg == null || msg.equals("")) {
            return VOS_ERR;
        }
        try {
            return writeLogToFile(logType, tag, msg);
        } catch (UnsatisfiedLinkError e) {
            android.util.Log.e("ERROR", "__@@log write log catch!");
            return VOS_ERR;
        }
    }

    /**
     * get sdk's upload log condition flag
     * 
     */
    public static int getSdkLogUpLoadFlag() {
        return getSdkLogUpLoadEnable();
    }

    /**
     * upload app log file
     * 
     */
    public static int uploadAppLog(String filePath, int needWaitForConfig) {
        return uploadAppLogFile(filePath, needWaitForConfig);
    }

    public static int cancelUploadAppLog() {
        return cancelUpload();
    }

    /**
     * upload SDK log file
     * 
     */
    public static int uploadSdkLog(int needWaitForConfig) {
        // Derives the parent folder of logPath and appends the zip name to it; for example
        // "/sdcard/log/" drops its trailing slash, finds the slash at index 7 and uploads
        // "/sdcard/sdklog.zip". A path with no slash, such as "log", becomes "log/sdklog.zip".
        // logPath must already be set by init, because its length is read here.
        if (1 == getSdkLogUpLoadFlag()) {
            if (logPath.length() == 0) {
                return VOS_ERR;
            }

            String logPathTmp;
            int index = logPath.lastIndexOf("/");
            // With a trailing slash, the search restarts on the trimmed path, so the folder's own
            // parent is found instead of the folder itself.
            if (logPath.length() - 1 == index) {
                logPathTmp = logPath.substring(0, index);
                index = logPathTmp.lastIndexOf("/");
            }

            String fileName = logPath;

            if (-1 == index) {
                // For a path such as "log/", trimming leaves no slash; searching the untrimmed
                // path again finds the trailing slash, so fileName stays "log/".
                index = logPath.lastIndexOf("/");
                if (-1 == index) {
                    fileName = logPath + "/";
                }
            } else {
                fileName = logPath.substring(0, index + 1);
            }
            ZipUtil.compressFolderToZip(logPath, SDK_LOG_NAME, fileName);
            fileName += SDK_LOG_NAME;
            return uploadAppLogFile(fileName, needWaitForConfig);
        } else {
            return LOG_DISABLE_ERROR;
        }
    }

    private static native boolean nativeInit(String logPath, int maxLogFileSize);

    private static native boolean nativeSetLogLevel(int logLevel);

    private static native int writeLogToFile(int logType, String tag,
            String logContent);

    private static native int getSdkLogUpLoadEnable();

    private static native int uploadAppLogFile(String logPath, int option);

    private static native int cancelUpload();
}
