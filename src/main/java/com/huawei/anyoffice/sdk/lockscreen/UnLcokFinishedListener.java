package com.huawei.anyoffice.sdk.lockscreen;

/**
 * Told when the lock screen has been unlocked (gesture, fingerprint or a new gesture set).
 */
public interface UnLcokFinishedListener {
    void unLcokFinished();
}
