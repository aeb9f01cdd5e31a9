package com.huawei.anyoffice.sdk.ui.keyboard;

/**
 * Told when the done key of the password keyboard is pressed on the login screen.
 */
public interface DoneButtionCallback {
    void receiveLoginResult();
}
