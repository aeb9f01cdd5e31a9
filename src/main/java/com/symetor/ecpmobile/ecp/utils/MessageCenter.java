/*
 * Routes enum-keyed events to registered callbacks on the thread whose Looper ran init. trigger
 * packs the arguments and the event id into one list and posts it through the shared Handler;
 * handleMessage unpacks it and calls first the one-time and then the persistent callbacks for that
 * id. The listener tables are static and shared by all callers. init must run before trigger or
 * postDelayed, because both use the handler it creates.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心，不依赖View体系，可在线程中使用
 */
public class MessageCenter implements Handler.Callback {
    private static Handler mMainThreadHandler;
    private static HashMap<Enum, List<Callback>> map = new HashMap<>();//存放一直都存在的监听
    private static HashMap<Enum, List<Callback>> once_map = new HashMap<>();//存放只回调一次的监听

    private MessageCenter() {
    }

    public static void init() {
        MessageCenter messageCenter = new MessageCenter();
        // new Handler(Callback) binds to the current thread's Looper, so init throws on a thread
        // without one, and called from the main thread it delivers every callback there.
        mMainThreadHandler = new Handler(messageCenter);
    }

    /**
     * 设置监听并放置在队列的最底部
     *
     * @param messageID
     * @param cb
     */
    public static void on(Enum messageID, Callback cb) {
        on(messageID, cb, false);
    }
    /**
     * With unique, every earlier registration of this callback for the id is removed from both
     * tables before adding, so it runs once per trigger; without it the same callback can be added
     * several times and runs that many times.
     */
    public static void on(Enum messageID, Callback cb, boolean unique){
        if(unique){
            off(messageID,cb);
        }
        _add(messageID, cb, map);
    }

    public static void one(Enum messageID, Callback cb) {
        one(messageID, cb, false);
    }
    public static void one(Enum messageID, Callback cb, boolean unique){
        if(unique){
            off(messageID,cb);
        }
        _add(messageID, cb, once_map);
    }

    /**
     * 内部方法
     *
     * @param messageID
     * @param cb
     * @param dest_map
     */
    private static void _add(Enum messageID, Callback cb, Map<Enum, List<Callback>> dest_map) {
        messageID.toString();
        if (messageID == null || cb == null)
            return;
        List<Callback> list = dest_map.get(messageID);
        if (list == null) {
            list = new ArrayList<Callback>();
        }
        list.add(cb);
        dest_map.put(messageID, list);
    }

    public static void off(Enum messageID, Callback cb) {
        _remove(messageID, cb, map);
        _remove(messageID, cb, once_map);
    }

    private static void _remove(Enum messageID, Callback cb, Map<Enum, List<Callback>> dest_map) {
        if (messageID == null)
            return;
        List<Callback> list = dest_map.get(messageID);
        if (list == null)
            return;
        // A null callback clears every listener of the id in that table and drops the key;
        // otherwise every copy of the callback is removed.
        if (cb != null) {
            while (list.contains(cb)) {
                list.remove(cb);
            }
        } else {
            list.clear();
            dest_map.remove(messageID);
        }
    }

    public static void trigger(Enum messageID) {
        trigger(0, messageID);
    }

    public static void trigger(Enum messageID, Object... params) {
        trigger(0, messageID, params);
    }

    public static void trigger(int delayMillis, Enum messageID, Object... params) {
        if (messageID == null)
            return;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < params.length; i++) {
            list.add(params[i]);
        }
        // The id goes last so handleMessage can take it off by index; e.g. trigger(ON_IM_MSG_N, 3)
        // posts [3, ON_IM_MSG_N] and callbacks receive params [3].
        list.add(messageID);
        Message message = mMainThreadHandler.obtainMessage(0, 0, 0, list);
        mMainThreadHandler.sendMessageDelayed(message, delayMillis);
    }

    public static boolean postDelayed(int delayMillis,final Callback cb) {
        if (cb == null)
            return false;
        return mMainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback gets null params and a null id here, so it must not rely on either.
                cb.onMessage(null,null);
            }
        }, delayMillis);
    }

    @Override
    public boolean handleMessage(Message msg) {
        List<Object> list = (List<Object>) msg.obj;
        int index = list.size() - 1;
        Object idObj = list.get(index);
        Enum messageID = (Enum) idObj;
        list.remove(index);
        //一次性回调处理
        runList(list, once_map, messageID, true);
        //多次回调处理
        runList(list, map, messageID, false);
        return true;
    }

    /**
     * Every callback of the id receives the same params list instance.
     */
    private void runList(List<Object> params, HashMap<Enum, List<Callback>> dest_map, Enum messageID, boolean once) {
        List<Callback> list = dest_map.get(messageID);
        if (list != null) {
            // The size is read on each pass, so callbacks added to this id during dispatch also
            // run in the same pass.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onMessage(params, messageID);
            }
            // One-time callbacks are cleared after their single dispatch; the empty list keeps its
            // map entry.
            if (once) {
                list.clear();
            }
        }
    }

    public interface Callback {
        void onMessage(List<Object> params, Enum messageID);
    }

}
