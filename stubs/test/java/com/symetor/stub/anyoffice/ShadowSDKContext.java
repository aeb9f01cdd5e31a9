/*
 * Stand-in for the environment natives of libanyofficesdk (SDKContext): see AnyOfficeHost.
 */
package com.symetor.stub.anyoffice;

import com.huawei.anyoffice.sdk.SDKContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SDKContext.class, isInAndroidSdk = false)
public class ShadowSDKContext {
    @Implementation
    protected static int nativeInitEnv(String userName, String workspace, String packageName,
            String shareFilePath, String librarPath) {
        return AnyOfficeHost.initEnv(workspace);
    }
}
