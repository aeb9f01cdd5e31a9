/*
 * Stand-in for the tunnel natives of libanyofficesdk (NetStatusManager): see AnyOfficeHost.
 */
package com.symetor.stub.anyoffice;

import com.huawei.anyoffice.sdk.network.NetStatusManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NetStatusManager.class, isInAndroidSdk = false)
public class ShadowNetStatusManager {
    @Implementation
    protected int nativeGetNetStatus() {
        return AnyOfficeHost.getNetStatus();
    }

    @Implementation
    protected void nativeSetNetChangeCallback() {
        AnyOfficeHost.enableNotify();
    }

    @Implementation
    protected void nativeTunnelReconnectIfUnavailable() {
        AnyOfficeHost.reconnectIfUnavailable();
    }
}
