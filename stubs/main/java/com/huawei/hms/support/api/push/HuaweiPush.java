/*
 * Stand-in for the Huawei Mobile Services push API (HMS 2.x, not served by any registry): only the
 * members the push SDK calls. This machine has no HMS Core, so a connection fails with SERVICE_MISSING.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.push.TokenResp;

public class HuaweiPush {
    public static final Api PUSH_API = new Api();

    public static class HuaweiPushApi {
        /** Without HMS Core no token is issued: the result carries SERVICE_MISSING and no token. */
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            int code = client != null && client.isConnected() ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
            return new PendingResult<TokenResult>(new TokenResult(new TokenResp(code, "")));
        }

        /** The state would arrive on PushReceiver.onPushState from HMS Core; there is none here. */
        public static void getPushState(HuaweiApiClient client) {
        }
    }
}
