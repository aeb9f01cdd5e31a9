/*
 * Delivers messages to registered listeners through one process-wide Handler. Callers post a
 * message number and a payload with sendMsg or sendMsgDelayed. handleMessage later passes the
 * message to every listener whose messageWhat equals that number. Listeners are added once each
 * and removed either one at a time or by message number.
 */
package com.symetor.ecpmobile.ecp.im;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分发管理器
 */
public class IMObserve implements Handler.Callback {

    private static IMObserve instance = new IMObserve();
    /**
     * Declared after instance so the Handler receives a non-null callback. It binds to the Looper
     * of the thread that first loads this class.
     */
    private static Handler handler = new Handler(instance);

    private List<HandlerListener> mListeners = new ArrayList<HandlerListener>();

    public static IMObserve getInstance() {
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Walking backwards lets a listener remove itself while handling a message without the
        // loop skipping the listeners still to be visited.
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            HandlerListener listener = mListeners.get(i);
            if (msg.what == listener.messageWhat) {
                listener.handleMessage(msg);
            }
        }
        // Returning true marks the message as handled, so the Handler does not go on to its own
        // handleMessage.
        return true;
    }

    /**
     * 发送消息
     *
     * @param messageWhat
     *            HandlerListener.messageWhat绑定的消息编号
     * @param object
     *            需要发送的数据
     */
    public void sendMsg(int messageWhat, Object object) {
        // obtainMessage takes a Message from the shared pool and stores the payload in its obj
        // field.
        Message m = handler.obtainMessage(messageWhat, object);
        handler.sendMessage(m);
    }
    /**
     * 发送消息
     *
     * @param messageWhat
     *            HandlerListener.messageWhat绑定的消息编号
     * @param object
     *            需要发送的数据
     * @param delay
     *            延迟时间（毫秒）
     */
    public void sendMsgDelayed(int messageWhat, Object object, long delay) {
        Message m = handler.obtainMessage(messageWhat, object);
        // The delay is in milliseconds, counted from the time of this call.
        handler.sendMessageDelayed(m, delay);
    }

    /**
     * 添加监听
     *
     * @param listener
     */
    public void addListener(HandlerListener listener) {
        if (listener != null) {
            // contains uses equals, so a listener already in the list is not added a second time.
            if (mListeners.contains(listener)) {
                return;
            }
            synchronized (mListeners) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * 移除指定监听
     *
     * @param listener
     */
    public void removeListener(HandlerListener listener) {
        if (listener != null) {
            if (mListeners.contains(listener)) {
                synchronized (mListeners) {
                    mListeners.remove(listener);
                }
            }
        }
    }

    /**
     * 移除某种消息对应的全部监听
     *
     * @param messageWhat
     *            消息编号
     */
    public void removeListener(int messageWhat) {
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being scanned.
        List<HandlerListener> temp = new ArrayList<HandlerListener>();
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            HandlerListener listener = mListeners.get(i);
            if (messageWhat == listener.messageWhat) {
                temp.add(listener);
            }
        }

        for (int i = temp.size() - 1; i >= 0; i--) {
            mListeners.remove(temp.get(i));
        }
        temp.clear();
    }

    /**
     * 消息监听
     */
    public static abstract class HandlerListener {
        /**
         * The message number this listener answers to. It is read on every dispatch, so changing
         * it changes which messages the listener receives.
         */
        public int messageWhat;

        public HandlerListener(int messageWhat) {
            this.messageWhat = messageWhat;
        }

        /**
         * 处理消息
         *
         * @param msg
         */
        public abstract void handleMessage(Message msg);
    }
}
