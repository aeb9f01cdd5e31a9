package com.symetor.ecpmobilecore.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 链式任务：每个任务的返回值作为下一个任务的参数；默认在工作线程执行，可指定在主线程执行
 *
 * <pre>
 * new HTask(param) {
 *     public Object doTask(Object param) { ... return result; }
 * }.addTaskAfter(new HTask() {
 *     public Object doTask(Object result) { ... return null; }
 * }.setMainThread(true)).exe();
 * </pre>
 */
public abstract class HTask {

    private static Handler mMainHandler;

    private Object mParam;
    private boolean mMainThread;
    private HTask mNext;
    /** the first task of the chain; it holds the chain's state */
    private HTask mHead = this;
    private volatile boolean mComplete = false;
    private volatile boolean mCancel = false;
    private volatile Thread mRunningThread;

    public HTask() {
        this(null, false);
    }

    /**
     * @param param 第一个任务的参数
     */
    public HTask(Object param) {
        this(param, false);
    }

    /**
     * @param param      第一个任务的参数
     * @param mainThread 是否在主线程执行
     */
    public HTask(Object param, boolean mainThread) {
        mParam = param;
        mMainThread = mainThread;
    }

    /**
     * 执行任务
     *
     * @param param 第一个任务为构造参数，之后为上一个任务的返回值
     * @return 下一个任务的参数
     */
    public abstract Object doTask(Object param);

    /**
     * 在任务链末尾添加任务
     *
     * @return 添加的任务（可接着 setMainThread，exe 仍从第一个任务开始执行）
     */
    public HTask addTaskAfter(HTask task) {
        HTask last = this;
        while (last.mNext != null) {
            last = last.mNext;
        }
        last.mNext = task;
        for (HTask t = task; t != null; t = t.mNext) {
            t.mHead = mHead;
        }
        return task;
    }

    public HTask setMainThread(boolean mainThread) {
        mMainThread = mainThread;
        return this;
    }

    /**
     * 开始执行任务链
     *
     * @return 任务链的第一个任务
     */
    public HTask exe() {
        HTask head = mHead;
        head.mComplete = false;
        head.mCancel = false;
        post(head, head.mParam);
        return head;
    }

    /**
     * @return 任务链是否已执行完（或已取消）
     */
    public boolean isComplete() {
        return mHead.mComplete;
    }

    /**
     * 取消任务链：正在执行的任务被中断，之后的任务不再执行
     */
    public void cancle() {
        HTask head = mHead;
        head.mCancel = true;
        head.mComplete = true;
        Thread thread = head.mRunningThread;
        if (thread != null && thread != Looper.getMainLooper().getThread()) {
            thread.interrupt();
        }
    }

    private static void post(final HTask task, final Object param) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                HTask head = task.mHead;
                if (head.mCancel) {
                    return;
                }
                Object result = null;
                boolean done = false;
                head.mRunningThread = Thread.currentThread();
                try {
                    result = task.doTask(param);
                    done = true;
                } finally {
                    head.mRunningThread = null;
                    // a task that throws ends the chain
                    if (!done || head.mCancel || task.mNext == null) {
                        head.mComplete = true;
                    }
                }
                if (task.mNext != null && !head.mCancel) {
                    post(task.mNext, result);
                }
            }
        };
        if (task.mMainThread) {
            getMainHandler().post(run);
        } else {
            HExecutor.getInstance().addRun(run);
        }
    }

    private static synchronized Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }
}
