/*
 * Keeps link navigation inside the same WebView. Each override loads the target into the view it
 * came from and returns true, so the WebView does not handle the link itself. onPageStarted only
 * calls through to the parent.
 */
package com.symetor.ecpmobile.ecp.vc.business.contact;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ContactWebviewclient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = "";
        // Below Lollipop the request's URL is not read, and the view's current URL is loaded
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = request.getUrl().toString();
        } else {
            url = view.getUrl();
        }
        view.loadUrl(url);//用新链接 更新新地址 跳转
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true because the URL has already been loaded into this view.
        view.loadUrl(url);//用新链接 更新新地址 跳转
        return true;
    }
}
