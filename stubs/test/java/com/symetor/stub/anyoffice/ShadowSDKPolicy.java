/*
 * Stand-in for the policy natives of libanyofficesdk (SDKPolicy): the gateway's app policy, see
 * AnyOfficeHost.
 */
package com.symetor.stub.anyoffice;

import com.huawei.anyoffice.sdk.SDKPolicy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SDKPolicy.class, isInAndroidSdk = false)
public class ShadowSDKPolicy {
    @Implementation
    protected boolean nativeUsel4vpn() {
        return AnyOfficeHost.policy("usel4vpn");
    }

    @Implementation
    protected boolean nativeShouldDisableScreenShot() {
        return AnyOfficeHost.policy("disableScreenShot");
    }

    @Implementation
    protected boolean nativeScreenShotLogEnable() {
        return AnyOfficeHost.policy("screenShotLog");
    }

    @Implementation
    protected boolean nativeScreenShotPicEnable() {
        return AnyOfficeHost.policy("screenShotPic");
    }

}
