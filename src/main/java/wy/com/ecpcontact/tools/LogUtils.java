package wy.com.ecpcontact.tools;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ecpcontact";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
