package com.symetor.ecpmobilecore.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class HExecutor {

    private static final HExecutor mInstance = new HExecutor();

    private final ExecutorService mPool = Executors.newCachedThreadPool();

    private HExecutor() {
    }

    public static HExecutor getInstance() {
        return mInstance;
    }

    /**
     * 在后台线程中执行
     */
    public void addRun(Runnable run) {
        mPool.execute(run);
    }
}
