/*
 * Stand-in for the Samsung Pass SDK (com.samsung.android.sdk.pass, not served by any registry): only
 * the members utils.HFingerHelper calls. There is no Samsung Pass service on this machine, so
 * initialize refuses, as the SDK does on a device without it.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;

    public void initialize(Context context) {
        throw new UnsupportedOperationException("Samsung Pass is not supported on this device");
    }

    public boolean isFeatureEnabled(int type) {
        return false;
    }
}
