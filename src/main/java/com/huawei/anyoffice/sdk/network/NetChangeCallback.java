package com.huawei.anyoffice.sdk.network;

/**
 * Tunnel status listener of NetStatusManager: old and new status (NET_STATUS_*) and the error code
 * of the change (0 when none).
 */
public interface NetChangeCallback {
    void onNetChanged(int oldStatus, int newStatus, int errCode);
}
