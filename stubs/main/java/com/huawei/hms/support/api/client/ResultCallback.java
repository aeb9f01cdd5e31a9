/*
 * Stand-in for the Huawei Mobile Services push API (HMS 2.x, not served by any registry): only the
 * members the push SDK calls. This machine has no HMS Core, so a connection fails with SERVICE_MISSING.
 */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
