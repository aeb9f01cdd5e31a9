/*
 * Stand-in for the Huawei Mobile Services push API (HMS 2.x, not served by any registry): only the
 * members the push SDK calls. This machine has no HMS Core, so a connection fails with SERVICE_MISSING.
 */
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
