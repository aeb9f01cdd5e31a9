/*
 * Loads images by URL on a shared thread pool and delivers results on the main thread. getDrawable
 * maps a URL to a cache key through getPicName, then tries the soft-reference cache and then a
 * file. A pool task started by newDownLoadFuture falls back to an HTTP download for http/https
 * URLs, saves the result as PNG and caches it. Results reach mHandler as messages with what 2:
 * beans without a view go to every registered AsyncImageListener, and beans with a view update
 * every ImageView mapped to that URL. The constructor runs start; after shutdown new loads are
 * dropped until start is called again.
 */
package com.symetor.ecpmobilecore.views;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.io.IOUtil;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.symetor.ecpmobilecore.util.BitmapHelper;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EncryptUtil;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Eager singleton reached through getInstance, so the caches, listener list and view map are
 * shared by all callers in the process.
 */
public class AsyncImageLoader {
    private static final int KEEP_ALIVE = 1;                // 空闲线程最大存活时间
    /**
     * Example: with 4 processors the core size is 5 and the maximum is 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();        // CPU数量
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;                // 核心线程池大小
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;        // 最大线程池大小
    /**
     * Static and unbounded, so tasks wait here once CORE_POOL_SIZE threads are busy; shutdown
     * clears it, dropping queued tasks for every restart.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =        // 待执行的任务队列
            new LinkedBlockingQueue<Runnable>();
    /**
     * Built at class initialization, and the constructor calls start, so the pool and handler
     * exist before getInstance first returns.
     */
    private static final AsyncImageLoader mInstance = new AsyncImageLoader();

    // 图片缓存
    private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
    // 线程池
    private ExecutorService mPool;
    // 异步图片下载成功Handler
    private Handler mHandler;
    // 待下载图片队列（线程安全）
    private Vector<String> mUrls = new Vector<String>();
    // 图片下载状态监听队列
    private List<AsyncImageListener> mListeners = new ArrayList<AsyncImageListener>();
    // 图片View-URL对应关系:用于向页面设置相应的图片,key=imageview,value=url,
    private HashMap<ImageView, String> mImageViews = new HashMap<ImageView, String>(5);

    /**
     * Does nothing while mPool is non-null, so repeated calls keep one pool; only shutdown, which
     * nulls mPool, allows a new one.
     */
    public void start() {
        // 判断线程池是否已启动
        if (mPool != null) {
            return;
        }
        // 创建线程池
        mPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, sPoolWorkQueue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                // Workers run one step below normal thread priority.
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });
        // Bound to the main looper, so listener callbacks and setImageDrawable run on the UI
        // thread whichever pool thread posted the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what 2 that carry an AsyncImageBean are handled; anything
                // else is ignored.
                if (msg.what == 2 && msg.obj instanceof AsyncImageBean) {
                    AsyncImageBean bean = (AsyncImageBean) msg.obj;
                    // 给监听队列发送消息
                    if (bean.getView() == null) {
                        // A null drawable here reaches listeners as loadFail, a non-null one as
                        // complete.
                        noticeListeners(bean.getUrl(), bean.getDrawable());
                    }
                    // 设置图片内容（所有对应该URL的ImageView）
                    else if (bean.getDrawable() != null) {
                        // One URL may be mapped to several views; each receives the same Drawable
                        // instance. A bean with a view but a null drawable updates nothing.
                        for (Map.Entry<ImageView, String> entry : mImageViews.entrySet()) {
                            if (!bean.getUrl().equals(entry.getValue())) {
                                continue;
                            }
                            // A failure on one view is logged and the loop goes on to the
                            // remaining views.
                            try {
                                entry.getKey().setImageDrawable(bean.getDrawable());
                            } catch (Throwable e) {
                                DefalutLogger.getInstance().OnError("设置图片异常:" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
    }

    private AsyncImageLoader() {
        // 在构造函数中自动启动线程池
        start();
    }

    public static AsyncImageLoader getInstance() {
        return mInstance;
    }

    /**
     * 关闭线程池
     */
    public void shutdown() {
        // The queue is cleared before shutdownNow so waiting tasks never start; shutdownNow then
        // interrupts running ones.
        if (mPool != null) {
            sPoolWorkQueue.clear();
            mPool.shutdownNow();
            // Nulling the pool makes newDownLoadFuture drop new requests and lets start build a
            // fresh pool.
            mPool = null;
        }
        // imageCache and mImageViews survive a shutdown; only in-flight URLs and listeners are
        // reset.
        mUrls.clear();
        mListeners.clear();
    }

    /**
     * 检测图片地址有效性、新建图片下载任务
     *
     * @param url 异步图片下载地址
     */
    public void loadWithListener(String url) {
        // No listener is added, but the result still goes to every listener already registered.
        loadWithListener(url, null);
    }

    /**
     * 检测图片地址有效性、新建图片下载任务
     *
     * @param url      异步图片下载地址
     * @param listener 图片下载结果监听
     */
    public void loadWithListener(String url, AsyncImageListener listener) {
        if (!isSupport(url)) {
            return;
        }
        synchronized (mUrls) {
            // 向监听队列中添加监听
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
            // A bean with no view routes the result to the listeners rather than to mapped views.
            newDownLoadFuture(new AsyncImageBean(url, null, null));
        }
    }

    /**
     * 检测图片地址有效性、新建图片下载任务
     *
     * @param url          异步图片下载地址
     * @param imageView    下载后的显示效果
     * @param defaultImage 下载图片期间显示的临时图片
     */
    public synchronized void loadWithView(String url, ImageView imageView, int defaultImage) {
        // Null or unsupported URLs and a null view are ignored without touching the view map.
        if (!isSupport(url) || imageView == null) {
            return;
        }
        // 设置ImageView对应的显示图片url
        mImageViews.put(imageView, url);
        // Mapping the view again replaces its earlier URL, so a still-running download for the old
        // URL no longer updates this view.
        newDownLoadFuture(new AsyncImageBean(url, BitmapHelper.getDrawableFromRes(defaultImage), imageView));
    }

    /**
     * 检测图片地址有效性、新建图片下载任务
     *
     * @param url       异步图片下载地址
     * @param imageView 下载后的显示效果
     */
    public synchronized void loadWithView(String url, ImageView imageView) {
        if (!isSupport(url) || imageView == null) {
            return;
        }
        // 设置ImageView对应的显示图片url
        mImageViews.put(imageView, url);
        // No default image is set here; the view keeps its current content until the result
        // arrives.
        newDownLoadFuture(new AsyncImageBean(url, null, imageView));
    }

    /**
     * 移除ImageView-URL的对应关系
     *
     * @return 对应的URL
     */
    public String removeImageView(ImageView imageView) {
        // Returns the URL the view was mapped to, or null; after removal pending results no longer
        // touch the view.
        return mImageViews.remove(imageView);
    }

    /**
     * 清空ImageView-URL的对应关系
     */
    public void clearImageView() {
        mImageViews.clear();
    }

    /**
     * ImageView-URL的对应关系
     *
     * @return
     */
    public HashMap<ImageView, String> getImageViews() {
        // Returns the live map, so changes made by the caller alter which views the handler
        // updates.
        return mImageViews;
    }

    /**
     * 根据URL获取图片，优先级：缓存、本地
     * 调用时需要放在线程中
     *
     * @param url 图片地址
     * @return Drawable
     */
    public Drawable getDrawable(String url) {
        // Runs on pool threads and on the caller's thread; reads from disk or network block the
        // caller.
        String picName = getPicName(url);
        // Null for empty input and for schemes getPicName does not handle.
        if (picName == null) {
            return null;
        }
        Drawable drawable;

        // 在缓存中获取图片
        SoftReference<Drawable> ref;
        // The cache is locked on its own monitor because pool threads and callers read and write
        // it concurrently.
        synchronized (imageCache) {
            ref = imageCache.get(picName);
        }
        // The garbage collector may clear the soft reference, in which case the image is read from
        // disk again.
        drawable = ref != null ? ref.get() : null;
        // 在本地获取图片
        if (drawable == null) {
            // 如果是本地图片
            if (picName.startsWith("/")) {
                drawable = getPicFromFile(picName);
            }
            // 如果是网络图片
            else {
                // Reads only the copy a previous download saved under this name; nothing is
                // fetched from the network here.
                drawable = getPicFromNetPic(picName);
            }
            synchronized (imageCache) {
                if (drawable != null) {
                    imageCache.put(picName, new SoftReference<Drawable>(drawable));
                } else {
                    // On a miss the stale entry, possibly a cleared reference, is dropped rather
                    // than kept.
                    imageCache.remove(picName);
                }
            }
        }
        return drawable;
    }

    /*=========================私有方法=========================*/

    /**
     * 新建下载任务
     *
     * @param info
     */
    private void newDownLoadFuture(final AsyncImageBean info) {
        // Requests made after shutdown are silently dropped, so listeners get neither complete nor
        // loadFail.
        if (mPool == null || mPool.isShutdown()) {
            return;
        }
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                // 在缓存中获取图片
                Drawable drawable = getDrawable(info.getUrl());
                if (drawable != null) {
                    Message message = new Message();
                    message.what = 2;
                    // The bean is mutated before posting; the handler reads the drawable from it.
                    info.setDrawable(drawable);
                    message.obj = info;
                    mHandler.sendMessage(message);
                }
                // 如果不是网络图片或该地址的图片正在下载
                else if (!isNetPic(info.getUrl()) || mUrls.contains(info.getUrl())) {
                    return;
                }
                // 开始下载图片
                else {
                    // Marks the URL in flight so concurrent tasks for it skip the download.
                    mUrls.add(info.getUrl());
                    DefalutLogger.getInstance().OnError("开始下载图片：" + info.getUrl());
                    URL aURL;
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    Drawable bm = null;
                    try {
                        aURL = new URL(info.getUrl());
                        conn = (HttpURLConnection) aURL.openConnection();
                        conn.setDoInput(true);
                        // Connect and read each time out after 60 seconds.
                        conn.setReadTimeout(60 * 1000);
                        conn.setAllowUserInteraction(true);
                        conn.setConnectTimeout(60 * 1000);
                        is = conn.getInputStream();
                        bm = Drawable.createFromResourceStream(BaseApplication.getInstance().getResources(), null, is, null);
                        String picName = getPicName(info.getUrl());
                        Bitmap bitmap = BitmapHelper.drawableToBitmap(bm);
                        // Saved as PNG under the hashed name so a later getDrawable finds it
                        // through getPicFromNetPic.
                        BitmapHelper.savePic(bitmap, EnvironmentHelper.getAppPicFile(picName).getAbsolutePath(), Bitmap.CompressFormat.PNG);
                        synchronized (imageCache) {
                            imageCache.put(picName, new SoftReference<Drawable>(bm));
                        }
                    } catch (Throwable e) {
                        // Any failure, including decoding or saving, leaves a null drawable, which
                        // the handler reports as loadFail.
                        bm = null;
                        e.printStackTrace();
                        DefalutLogger.getInstance().OnError("图片下载失败：" + info.getUrl());
                    } finally {
                        // Removed in finally so a later request can download the URL again even
                        // after a failure.
                        mUrls.remove(info.getUrl());
                        if (conn != null) {
                            conn.disconnect();
                        }
                        IOUtil.closeStream(is);
                    }
                    // 将下载好的图片通过Handler进行异步转发
                    Message message = new Message();
                    message.what = 2;
                    info.setDrawable(bm);
                    message.obj = info;
                    // Posted even when bm is null, so the failure still reaches listeners.
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 织入监听
     *
     * @param imageUrl
     * @param drawable
     */
    private void noticeListeners(String imageUrl, Drawable drawable) {
        // Iterates backwards so a listener that removes itself during its callback does not cause
        // the next one to be skipped; e.g., with 3 listeners, index 2 removing itself leaves
        // indices 1 and 0 still visited. Each listener receives every URL's result and must filter
        // by URL.
        synchronized (mListeners) {
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                if (drawable != null) {
                    mListeners.get(i).complete(imageUrl, drawable);
                } else {
                    mListeners.get(i).loadFail(imageUrl);
                }
            }
        }
    }

    /**
     * 添加下载监听
     *
     * @param listener
     */
    public void addListener(AsyncImageListener listener) {
        // Duplicates are ignored by equals.
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * 移除下载监听
     *
     * @param listener
     */
    public void removeListener(AsyncImageListener listener) {
        synchronized (mListeners) {
            if (listener != null) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * 根据URL获取图片名：
     * 1、如果是网络图片则为URL的MD5值
     * 2、如果以"/"开头，则为URL对应的本地图片
     *
     * @param url 图片地址
     * @return
     */
    public String getPicName(String url) {
        // 如果是空的，直接丢弃
        if (CommHelper.checkNull(url)) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Network URLs become the MD5 of the full URL plus ".png", which is then used both as
            // the cache key and as the file name.
            return EncryptUtil.encryptMD5(url) + ".png";
        }
        if (url.startsWith("/")) {
            return url;
        }
        if (url.startsWith("file://")) {
            return url.substring(7);
        }
        // Other schemes yield null, which getDrawable returns as no image.
        return null;
    }

    /**
     * 判断URL是否为有效地址
     *
     * @param url
     * @return
     */
    public boolean isSupport(String url) {
        // 如果是空的，直接丢弃
        if (CommHelper.checkNull(url)) {
            return false;
        }
        // 地址支持网络和本地地址
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://");
    }

    /**
     * 判断URL是否为网络地址
     *
     * @param url
     * @return
     */
    public boolean isNetPic(String url) {
        // 如果是空的，直接丢弃
        if (CommHelper.checkNull(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 获取已缓存的网络图片(数据流方式）
     *
     * @param url
     * @return
     */
    private Drawable getPicFromNetPic(String url) {
        Drawable drawable = null;
        // The argument is the hashed picture name from getPicName, not the URL.
        File file = EnvironmentHelper.getAppPicFile(url);
        // 创建文件输入流对象
        if (!file.exists() || file.length() < 2) {
            // A missing file or one shorter than 2 bytes counts as not cached.
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            drawable = Drawable.createFromStream(fileInputStream, url);
        } catch (Throwable e) {
            e.printStackTrace();
            DefalutLogger.getInstance().OnError("获取图片异常：" + e.getMessage());
        } finally {
            IOUtil.closeStream(fileInputStream);
        }
        return drawable;
    }

    /**
     * 获取本地图片
     *
     * @param path
     * @return
     */
    private Drawable getPicFromFile(String path) {
        File file = new File(path);
        if (!file.exists() || file.length() < 2) {
            return null;
        }
        try {
            // Returns null when the file cannot be decoded as an image.
            return Drawable.createFromPath(file.getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
            DefalutLogger.getInstance().OnError("获取图片异常：" + e.getMessage());
        }
        return null;
    }
}
