package com.huawei.anyoffice.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.huawei.anyoffice.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities once the SDK is initialised (SDKContext.init): which one is on top,
 * and all that are alive, so the SDK can close the app.
 */
public class AppActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppActivityManager";
    private static AppActivityManager instance = null;

    private final List<Activity> activities = new ArrayList<Activity>();
    private Activity topActivity = null;
    private boolean registered = false;

    public static synchronized AppActivityManager getInstance() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    public synchronized void init() {
        Context context = SDKContext.getInstance().getAppContext();
        if (registered || !(context instanceof Application)) {
            return;
        }
        ((Application) context).registerActivityLifecycleCallbacks(this);
        registered = true;
    }

    /**
     * The activity in front, or null while the app is in the background.
     */
    public synchronized Activity getTopActivity() {
        return topActivity;
    }

    /**
     * Closes every activity of the app; the app is not started again.
     */
    public void exitAppWithoutRestart() {
        List<Activity> all;
        synchronized (this) {
            all = new ArrayList<Activity>(activities);
        }
        Log.i(TAG, "exit app, activities: " + all.size());
        for (Activity activity : all) {
            activity.finish();
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
