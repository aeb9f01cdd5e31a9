/*
 * Stand-in for the Samsung Pass SDK (com.samsung.android.sdk.pass, not served by any registry): only
 * the members utils.HFingerHelper calls. There is no Samsung Pass service on this machine: no finger
 * is registered and an identify request is refused.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public void startIdentify(IdentifyListener listener) {
        throw new IllegalStateException("Samsung Pass identify is not available on this device");
    }

    public void cancelIdentify() {
    }
}
