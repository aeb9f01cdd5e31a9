/*
 * Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk, not served by any registry): only the
 * members the push SDK calls. This machine has no Xiaomi push service, so no message or register
 * result arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    /** The register result would come back on PushMessageReceiver.onReceiveRegisterResult. */
    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush: no Xiaomi push service on this device, appId " + appId);
    }
}
