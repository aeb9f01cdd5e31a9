/*
 * Stand-in for the log natives of libanyofficesdk (com.huawei.anyoffice.sdk.log.Log): the SDK's
 * log file in the log folder the app gives.
 */
package com.symetor.stub.anyoffice;

import com.huawei.anyoffice.sdk.log.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Log.class, isInAndroidSdk = false)
public class ShadowSdkLog {
    @Implementation
    protected static boolean nativeInit(String logPath, int maxLogFileSize) {
        return AnyOfficeHost.initLog(logPath);
    }

    @Implementation
    protected static int writeLogToFile(int logType, String tag, String logContent) {
        return AnyOfficeHost.writeLog(logType, tag, logContent);
    }
}
