package com.huawei.anyoffice.sdk.tracker;

import com.huawei.anyoffice.sdk.SDKPolicy;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;

/**
 * The tracker of security events (screenshots and the like): sent as type 1 and switched by the
 * policy's security tracker flag.
 */
public class SecTracker extends Tracker {
    private static final int TYPE_SECURITY = 1;
    private static SecTracker mSecTracker = null;

    protected SecTracker() {
        super();
        this.type = TYPE_SECURITY;
        reFreshInfo();
    }

    @Override
    protected void reFreshPolicy() {
        try {
            this.trackerEnable = SDKPolicy.getInstance().secTrackerEnable();
        } catch (UserNotAuthenticatedException ex) {
            // keep the previous value
        }
    }

    public static synchronized SecTracker getTracker() {
        if (mSecTracker == null) {
            mSecTracker = new SecTracker();
        }
        return mSecTracker;
    }
}
