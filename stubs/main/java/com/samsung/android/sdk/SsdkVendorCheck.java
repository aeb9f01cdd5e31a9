/*
 * Stand-in for the Samsung Pass SDK (com.samsung.android.sdk, not served by any registry): only the
 * members utils.HFingerHelper calls. Tells a Samsung device by its manufacturer.
 */
package com.samsung.android.sdk;

import android.os.Build;

public class SsdkVendorCheck {

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
