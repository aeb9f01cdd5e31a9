/*
 * Exposes device-management policy flags and WebView defaults to Java code through a lazily
 * created singleton. Every public query calls a private native method and keeps no copy of the
 * answer, so each call reflects what the native layer returns at that moment. Two methods turn
 * native integer codes into WebView values and fall back to a default for any code they don't map.
 * The native methods have to be bound, through a loaded native library, before the first query.
 */
package com.huawei.anyoffice.sdk;

import android.webkit.WebSettings;

import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;

public class SDKPolicy {
    private static SDKPolicy instance = null;

    private SDKPolicy() {

    }

    /**
     * The first call creates the instance and later calls return the same object. It holds no
     * fields, so it only serves as the receiver for the native queries.
     */
    public static SDKPolicy getInstance() throws UserNotAuthenticatedException {
        if (instance == null) {
            instance = new SDKPolicy();
        }
        return instance;
    }

    /**
     * whether use secure transfer
     * 
     * @return
     */
    public boolean useSecureTransfer() {
        // The answer comes from the native layer on every call. Nothing is cached here, so a
        // policy change made natively shows up on the next call.
        return nativeUsel4vpn();
    }

    /**
     * whether enable data isolate
     * 
     * @return
     */
    public boolean enableDataIsolation() {
        return nativeEnableDataIsolation();
    }

    /**
     * whether block popup window
     * 
     * @return
     */
    public boolean blockPopupWindow() {
        return nativeBlockPopupWindow();
    }

    /**
     * whether enable location
     * 
     * @return
     */
    public boolean enableLocation() {
        return nativeEnableLocation();
    }

    /**
     * whether reduce flow of webview
     * 
     * @return
     */
    public boolean reduceFlow() {
        return nativeReduceFlow();
    }

    /**
     * whether clear password when disable data isolate
     * 
     * @return
     */
    public boolean clearPassWord() {
        return nativeClearPassWord();
    }

    /**
     * whether clear cookie when disable data isolate
     * 
     * @return
     */
    public boolean clearCookie() {
        return nativeClearCookie();
    }

    /**
     * get default zoom of WebView
     * 
     * @return
     */
    public WebSettings.ZoomDensity getDefaultZoom() {
        // MEDIUM is the fallback: any native code other than 1 or 2 keeps it. For example, both 0
        // and 3 return MEDIUM.
        WebSettings.ZoomDensity zoom = WebSettings.ZoomDensity.MEDIUM;
        int defaultZoom = nativeGetDefaultZoom();
        // Traced: a native result of 1 returns FAR and 2 returns CLOSE.
        switch (defaultZoom) {
        case 1:
            zoom = WebSettings.ZoomDensity.FAR;
            break;
        case 2:
            zoom = WebSettings.ZoomDensity.CLOSE;
            break;
        }
        return zoom;
    }

    /**
     * get default encoding of WebView
     * 
     * @return
     */
    public String defaultEncoding() {
        // UTF-8 stays the result for any code outside 1 to 6. For example, 0 or 7 returns "UTF-8".
        String code = "UTF-8";
        int encoding = nativeGetDefaultEncoding();
        // Each code from 1 to 6 selects one charset name. For example, 2 returns "GBK" and 5
        // returns "SHIFT_JIS".
        switch (encoding) {
        case 1:
            code = "Latin-1";
            break;
        case 2:
            code = "GBK";
            break;
        case 3:
            code = "Big5";
            break;
        case 4:
            code = "ISO-2022-JP";
            break;
        case 5:
            code = "SHIFT_JIS";
            break;
        case 6:
            code = "EUC-JP";
            break;
        }
        return code;
    }

    /**
     * whether should disable screen shot
     * 
     * @return
     */
    public boolean shouldDisableScreenShot() {
        return nativeShouldDisableScreenShot();
    }

    /**
     * This method and the four below it pass the native flag through unchanged, just like the
     * earlier boolean queries.
     */
    public boolean webappEnable() {
        return nativeGetWebappEnable();
    }

    public boolean trackerEnable() {
        return nativeTrackerEnable();
    }

    public boolean secTrackerEnable() {
        return nativeSecTrackerEnable();
    }

    public boolean screenShotLogEnable() {
        return nativeScreenShotLogEnable();
    }

    public boolean screenShotPicEnable() {
        return nativeScreenShotPicEnable();
    }

    /**
     * These methods have no Java body. Calling one before its implementation is bound throws
     * UnsatisfiedLinkError.
     */
    private native boolean nativeUsel4vpn();

    private native boolean nativeEnableDataIsolation();

    private native boolean nativeBlockPopupWindow();

    private native boolean nativeEnableLocation();

    private native boolean nativeReduceFlow();

    private native boolean nativeClearPassWord();

    private native boolean nativeClearCookie();

    private native int nativeGetDefaultZoom();

    private native int nativeGetDefaultEncoding();

    private native boolean nativeShouldDisableScreenShot();

    private native boolean nativeGetWebappEnable();

    private native boolean nativeTrackerEnable();

    private native boolean nativeSecTrackerEnable();

    private native boolean nativeScreenShotLogEnable();

    private native boolean nativeScreenShotPicEnable();
}
