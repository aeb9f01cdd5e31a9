package com.huawei.anyoffice.sdk.lockscreen;

import android.app.Activity;

import com.huawei.anyoffice.sdk.AppActivityManager;
import com.huawei.anyoffice.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's screens: the SDKBaseActivity screens and, apart, the lock screens shown over them
 * (extra activities). onTerminate closes them all and the rest of the app.
 */
public class AgentApplication {
    private static AgentApplication instance = null;

    private final List<Activity> activities = new ArrayList<Activity>();
    private final List<Activity> extraActivities = new ArrayList<Activity>();

    public static synchronized AgentApplication getInstance() {
        if (instance == null) {
            instance = new AgentApplication();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void addExtraActivity(Activity activity) {
        extraActivities.add(activity);
    }

    public synchronized void removeExtraActivity(Activity activity) {
        extraActivities.remove(activity);
    }

    /**
     * True while one of the app's activities is in front.
     */
    public boolean isForeground() {
        return AppActivityManager.getInstance().getTopActivity() != null;
    }

    /**
     * Ends the app: every SDK screen, lock screens included, and every other activity is closed.
     */
    public void onTerminate() {
        List<Activity> all;
        synchronized (this) {
            all = new ArrayList<Activity>(extraActivities);
            all.addAll(activities);
        }
        Log.i("AgentApplication", "terminate, sdk activities: " + all.size());
        for (Activity activity : all) {
            activity.finish();
        }
        AppActivityManager.getInstance().exitAppWithoutRestart();
    }
}
