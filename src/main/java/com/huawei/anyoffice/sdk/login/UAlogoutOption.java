package com.huawei.anyoffice.sdk.login;

/**
 * Options of LoginAgent.logoutUnifiedAccount: whether the session is cleaned, whether the logout
 * runs in the background (no login screen afterwards) and the callback of the next login.
 */
public class UAlogoutOption {
    private boolean cleanSession = false;
    private boolean backgroud = false;
    private LoginCallback callback = null;

    public boolean isCleanSession() {
        return cleanSession;
    }

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public boolean isBackgroud() {
        return backgroud;
    }

    public void setBackgroud(boolean backgroud) {
        this.backgroud = backgroud;
    }

    public LoginCallback getCallback() {
        return callback;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
}
