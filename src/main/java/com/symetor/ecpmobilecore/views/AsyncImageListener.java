/*
 * Callback pair for image loads: complete receives the decoded drawable, loadFail only the URL.
 */
package com.symetor.ecpmobilecore.views;

import android.graphics.drawable.Drawable;

/**
 * 网络图片异步下载监听
 *
 */
public interface AsyncImageListener {
    public void complete(String imageUrl, Drawable drawable);
    /**
     * 图片下载异常
     * @param imageUrl
     */
    public void loadFail(String imageUrl);
}
