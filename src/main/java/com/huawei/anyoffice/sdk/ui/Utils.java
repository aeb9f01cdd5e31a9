package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.CommonErrorCode;
import com.huawei.anyoffice.sdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Helpers of the SDK's screens. They build their views in code: images are read by name from the
 * app's assets under "drawable/".
 */
public class Utils {
    private static final String TAG = "Utils";
    private static final String DRAWABLE_DIR = "drawable/";

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The image scaled from mdpi to the screen's density.
     */
    public static Drawable getDrawable(Context context, String name) {
        return getDrawable(context, name, DisplayMetrics.DENSITY_MEDIUM);
    }

    /**
     * @param density density the image is drawn for; 0 keeps its pixels as they are
     */
    public static Drawable getDrawable(Context context, String name, int density) {
        InputStream is = null;
        try {
            is = context.getAssets().open(DRAWABLE_DIR + name);
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (density > 0) {
                options.inDensity = density;
                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            Log.e(TAG, "getDrawable " + name + ": " + e.getMessage());
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "getDrawable close: " + e.getMessage());
                }
            }
        }
    }

    public static boolean isDrawableExist(Context context, String name) {
        try {
            context.getAssets().open(DRAWABLE_DIR + name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void setImageViewPhoto(Activity activity, ImageView imageView, String name) {
        imageView.setImageDrawable(getDrawable(activity, name));
    }

    public static void setViewBackground(Activity activity, View view, String name) {
        view.setBackground(getDrawable(activity, name));
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * The message of a result code in the device's language; null for a code without one.
     */
    public static String getErrorDiscription(int errorCode) {
        return CommonErrorCode.getInstance().getErrMsgByErrCode(errorCode);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * "host:port" of a URL or of "host:port/path"; e.g. "https://a.b:8443/x" gives "a.b:8443".
     */
    public static String getHostFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String host = url;
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        for (char end : new char[] {'/', '?', '#'}) {
            int i = host.indexOf(end);
            if (i >= 0) {
                host = host.substring(0, i);
            }
        }
        int at = host.lastIndexOf('@');
        return at >= 0 ? host.substring(at + 1) : host;
    }

    /**
     * The host of a URL without its port; e.g. "https://a.b:8443/x" gives "a.b".
     */
    public static String getHostFromUrlWithoutPort(String url) {
        String host = getHostFromUrl(url);
        if (host == null) {
            return null;
        }
        if (host.startsWith("[")) {
            int close = host.indexOf(']');
            return close > 0 ? host.substring(1, close) : host;
        }
        int colon = host.indexOf(':');
        return colon >= 0 ? host.substring(0, colon) : host;
    }

    /**
     * The activity in front, found in the app's ActivityThread: the first one that is not paused.
     */
    public static Activity getGlobleActivity() throws ClassNotFoundException, IllegalArgumentException,
            SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException,
            NoSuchFieldException {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
        if (activities == null) {
            return null;
        }
        for (Object record : activities.values()) {
            Class<?> recordClass = record.getClass();
            Field pausedField = recordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(record)) {
                Field activityField = recordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                return (Activity) activityField.get(record);
            }
        }
        return null;
    }
}
