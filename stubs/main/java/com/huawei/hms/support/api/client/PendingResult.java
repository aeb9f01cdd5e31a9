/*
 * Stand-in for the Huawei Mobile Services push API (HMS 2.x, not served by any registry): only the
 * members the push SDK calls. This machine has no HMS Core, so a connection fails with SERVICE_MISSING.
 */
package com.huawei.hms.support.api.client;

/** A result that arrives later, on the callback. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
