/*
 * Stand-in for the Huawei Mobile Services push API (HMS 2.x, not served by any registry): only the
 * members the push SDK calls. This machine has no HMS Core, so a connection fails with SERVICE_MISSING.
 */
package com.huawei.hms.support.api.entity.push;

public class TokenResp {
    private final int retCode;
    private final String token;

    public TokenResp(int retCode, String token) {
        this.retCode = retCode;
        this.token = token;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getToken() {
        return token;
    }
}
