package com.symetor.ecpmobilecore.views;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 异步图片下载任务：图片地址、图片、显示图片的View
 */
public class AsyncImageBean {

    private String url;
    private Drawable drawable;
    private ImageView view;

    public AsyncImageBean(String url, Drawable drawable, ImageView view) {
        this.url = url;
        this.drawable = drawable;
        this.view = view;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getView() {
        return view;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
