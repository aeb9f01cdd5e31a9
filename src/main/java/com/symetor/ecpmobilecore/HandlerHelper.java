package com.symetor.ecpmobilecore;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用内消息总线：消息发送给所有已注册的监听者，可在主线程或工作线程中处理
 */
public class HandlerHelper {

    private static final HandlerHelper mInstance = new HandlerHelper();

    /**
     * Listeners of the bus; a copy-on-write list, so a listener may add or remove listeners while
     * a message is being dispatched.
     */
    private final CopyOnWriteArrayList<HandlerListener> mListeners = new CopyOnWriteArrayList<HandlerListener>();
    private Handler mMainHandler;
    private Handler mSubHandler;

    /**
     * 消息监听
     */
    public interface HandlerListener {
        /**
         * @param msg         消息
         * @param isSubThread true: 在工作线程中处理; false: 在主线程中处理
         */
        void handleMessage(Message msg, boolean isSubThread);
    }

    private HandlerHelper() {
    }

    public static HandlerHelper getInstance() {
        return mInstance;
    }

    /**
     * 启动消息总线
     *
     * @param startSubThread true: 立即启动工作线程; false: 工作线程在第一次使用时启动
     */
    public synchronized void start(boolean startSubThread) {
        getMainThreadHandler();
        if (startSubThread) {
            getSubThreadHandler();
        }
    }

    public synchronized Handler getMainThreadHandler() {
        if (mMainHandler == null) {
            mMainHandler = new BusHandler(Looper.getMainLooper(), false);
        }
        return mMainHandler;
    }

    private synchronized Handler getSubThreadHandler() {
        if (mSubHandler == null) {
            HandlerThread thread = new HandlerThread("HandlerHelper");
            thread.start();
            mSubHandler = new BusHandler(thread.getLooper(), true);
        }
        return mSubHandler;
    }

    /**
     * 添加监听，重复添加无效
     */
    public void addHandleListener(HandlerListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeHandleListener(HandlerListener listener) {
        mListeners.remove(listener);
    }

    public void sendMessage(boolean isMainThread, long delay, int what) {
        sendMessage(isMainThread, delay, what, 0, 0, null);
    }

    public void sendMessage(boolean isMainThread, long delay, int what, Object obj) {
        sendMessage(isMainThread, delay, what, 0, 0, obj);
    }

    public void sendMessage(boolean isMainThread, long delay, int what, int arg1, int arg2) {
        sendMessage(isMainThread, delay, what, arg1, arg2, null);
    }

    /**
     * 发送消息给所有监听者
     *
     * @param isMainThread true: 主线程处理; false: 工作线程处理
     * @param delay        延时(毫秒)
     */
    public void sendMessage(boolean isMainThread, long delay, int what, int arg1, int arg2, Object obj) {
        Handler handler = isMainThread ? getMainThreadHandler() : getSubThreadHandler();
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessageDelayed(msg, delay < 0 ? 0 : delay);
    }

    /**
     * 移除主线程或工作线程中尚未处理的消息
     */
    public void removeMessageWhat(boolean isMainThread, int what) {
        Handler handler = isMainThread ? mMainHandler : mSubHandler;
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * 移除主线程和工作线程中尚未处理的消息
     */
    public void removeMessageWhat(int what) {
        removeMessageWhat(true, what);
        removeMessageWhat(false, what);
    }

    private class BusHandler extends Handler {
        private final boolean mSubThread;

        BusHandler(Looper looper, boolean subThread) {
            super(looper);
            mSubThread = subThread;
        }

        @Override
        public void handleMessage(Message msg) {
            for (HandlerListener listener : mListeners) {
                // A listener removed by an earlier one during this dispatch gets nothing more.
                if (!mListeners.contains(listener)) {
                    continue;
                }
                listener.handleMessage(msg, mSubThread);
            }
        }
    }
}
