/*
 * Stand-in for the login natives of libanyofficesdk (LoginAgent): gateway authentication, login
 * parameters and app policy, see AnyOfficeHost.
 */
package com.symetor.stub.anyoffice;

import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LoginAgent.class, isInAndroidSdk = false)
public class ShadowLoginAgent {
    @Implementation
    protected int nativeDoGatewayAuthentication(int autoLoginType, LoginParam param) {
        return AnyOfficeHost.authenticate(param);
    }

    @Implementation
    protected LoginParam nativeGetLoginParam() {
        return AnyOfficeHost.getLoginParam();
    }

    @Implementation
    protected LoginParam.UserInfo nativeGetUserInfo() {
        return AnyOfficeHost.getUserInfo();
    }

    @Implementation
    protected String nativeGetCurrentGatewayIpPort() {
        return AnyOfficeHost.getGatewayIpPort();
    }

    @Implementation
    protected String nativeGetAppPolicy(boolean isUseSecureTransfer) throws UserNotAuthenticatedException {
        String policy = AnyOfficeHost.getAppPolicy();
        if (policy == null) {
            throw new UserNotAuthenticatedException("user not logged in");
        }
        return policy;
    }
}
