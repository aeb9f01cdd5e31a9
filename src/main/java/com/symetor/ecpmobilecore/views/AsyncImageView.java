/*
 * Shows an image by URL through AsyncImageLoader. A cached or on-disk image is set at once;
 * otherwise the default resource is shown and the view registers itself as a listener. Because the
 * loader notifies every listener of every URL, complete and loadFail compare against mUrl and
 * ignore other URLs. A matching success sets the drawable, optionally fading it in, and
 * unregisters; a failure retries up to twice before showing the default image again.
 */
package com.symetor.ecpmobilecore.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.symetor.ecpmobilecore.util.CommHelper;

/**
 * 异步加载图片
 * 包含ImageView的所有功能
 *
 */
public class AsyncImageView extends com.symetor.ecpmobilecore.views.RecyclableImageView implements AsyncImageListener {
    private String mUrl = "";
    /**
     * Retries so far after failed loads; once it reaches 2, further failures show the default
     * image.
     */
    private int mFailCount = 0;
    private boolean mAnimation = false;
    private int mDefaultImageId = 0;
    /**
     * When true each shown image is wrapped in a zero-inset InsetDrawable, so the view gets its
     * own wrapper instead of the cached instance itself.
     */
    private boolean newDrawable = false;
    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context) {
        super(context);
    }

    /**
     * 加载图片
     */
    public synchronized void setImageUrl(String imageUrl, int defaultImage, boolean newDrawable) {
        // The flag persists and also applies to later two-argument calls and to complete.
        this.newDrawable = newDrawable;
        setImageUrl(imageUrl, defaultImage);
    }

    /**
     * 加载图片
     */
    public synchronized void setImageUrl(String imageUrl, int defaultImage) {
        // 如果url是空的直接取默认图片
        if (CommHelper.checkNull(imageUrl)) {
            // Clearing mUrl makes results for any earlier URL be ignored.
            mUrl = "";
            setImageResource(defaultImage);
            return;
        }
        // Set before the lookup so the callback comparison matches; getDrawable runs on the
        // calling thread and may read from disk.
        mUrl = imageUrl;
        // 从本地或缓存中读取图片
        Drawable drawable = AsyncImageLoader.getInstance().getDrawable(imageUrl);
        // 存在则显示
        if (drawable != null) {
            setImageDrawable(newDrawable ? new InsetDrawable(drawable, 0) : drawable);
        }
        // 显示默认图片，并从网络获取图片
        else {
            setImageResource(defaultImage);
            AsyncImageLoader.getInstance().loadWithListener(imageUrl, this);
        }
        // Stored for the final-failure case; the empty-URL path returns earlier without updating
        // it.
        mDefaultImageId = defaultImage;
    }

    /**
     * 获取当前显示图片的URL
     *
     * @return
     */
    public String getImageUrl() {
        return mUrl;
    }

    /**
     * 是否使用渐变效果
     *
     * @param animation
     */
    public void setAnimation(boolean animation) {
        mAnimation = animation;
    }

    /**
     * 设置为渐变显示图片
     *
     * @param drawable
     */
    private void fadeInDisplay(Drawable drawable) {
        final TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(
                getResources().getColor(android.R.color.transparent)), drawable});
        setImageDrawable(td);
        // Crossfades from transparent to the image over 300 ms.
        td.startTransition(300);
    }

    @Override
    public void complete(String imageUrl, Drawable drawable) {
        // 判断URL是否跟当前显示的图片的URL一致
        if (!mUrl.equals(imageUrl)) {
            return;
        }
        // After a matching success this view removes itself from the loader's listener list.
        if (mAnimation) {
            fadeInDisplay(newDrawable ? new InsetDrawable(drawable, 0) : drawable);
        } else {
            setImageDrawable(newDrawable ? new InsetDrawable(drawable, 0) : drawable);
        }
        // 移除该View的下载监听
        AsyncImageLoader.getInstance().removeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void loadFail(String imageUrl) {
        // 判断URL是否跟当前显示的图片的URL一致
        if (imageUrl.equals(mUrl)) {
            // 最多重新下载2次
            if (mFailCount < 2) {
                // Example: the first failure raises 0 to 1 and retries, the second raises 1 to 2
                // and retries, the third shows mDefaultImageId.
                mFailCount++;
                // The view is still registered, so this only queues another load.
                AsyncImageLoader.getInstance().loadWithListener(imageUrl, this);
            }
            // 下载失败则显示默认失败图片
            else {
                // 显示默认图片
                setImageResource(mDefaultImageId);
            }
        }
    }
}
