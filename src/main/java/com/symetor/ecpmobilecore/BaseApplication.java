package com.symetor.ecpmobilecore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Application：保存进程内唯一的实例，供没有Context的工具类使用
 */
public class BaseApplication extends Application {

    private static BaseApplication mInstance;

    /** the activities created and not yet destroyed, oldest first */
    private final List<Activity> mActivities = new ArrayList<Activity>();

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
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (mActivities) {
                    mActivities.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (mActivities) {
                    mActivities.remove(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * @return 当前存活的Activity（按创建顺序）
     */
    public List<Activity> getActivities() {
        synchronized (mActivities) {
            return new ArrayList<Activity>(mActivities);
        }
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }
}
