/*
 * Stand-in for the sandboxed clipboard natives of libanyofficesdk (SDKClipboard).
 */
package com.symetor.stub.anyoffice;

import com.huawei.anyoffice.sdk.sandbox.SDKClipboard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SDKClipboard.class, isInAndroidSdk = false)
public class ShadowSDKClipboard {
    @Implementation
    protected String nativeGetText() {
        return AnyOfficeHost.getClipboard();
    }

    @Implementation
    protected void nativeSetText(String text) {
        AnyOfficeHost.setClipboard(text);
    }

    @Implementation
    protected boolean nativeHasText() {
        String text = AnyOfficeHost.getClipboard();
        return text != null && !text.isEmpty();
    }
}
