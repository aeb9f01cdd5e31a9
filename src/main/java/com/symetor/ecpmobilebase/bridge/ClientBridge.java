/*
 * Exposes three methods to page JavaScript through JavascriptInterface; the constructor keeps no
 * reference to the web view it is given.
 */
package com.symetor.ecpmobilebase.bridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class ClientBridge {

    public ClientBridge(WebView webView) {

    }

    @JavascriptInterface
    public void callAndroid(String mehtod, String json) {

    }

    @JavascriptInterface
    public void callShell(String mehtod, String json) {

    }

    @JavascriptInterface
    public void reloadWebview() {

    }
}
