package com.huawei.anyoffice.sdk.login;

/**
 * Told the result of a login made on the SDK's login screen (0 on success).
 */
public interface LoginCallback {
    void receiveLoginResult(int result);
}
