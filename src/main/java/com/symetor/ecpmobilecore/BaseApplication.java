package com.symetor.ecpmobilecore;

import android.app.Application;
import android.content.Context;

/**
 * 基础Application：保存进程内唯一的实例，供没有Context的工具类使用
 */
public class BaseApplication extends Application {

    private static BaseApplication mInstance;

    /**
     * The instance is set as soon as the base context is attached, so subclasses may use it from
     * their own attachBaseContext on, and SharedPreferencesHelper can load before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }
}
