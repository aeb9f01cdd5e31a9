package wy.com.ecpcontact.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，file 为文件名（本模块用 "ecpcst"）
 */
public class PreferenceHelper {

    private static SharedPreferences getSp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String file, String key, String defValue) {
        return getSp(context, file).getString(key, defValue);
    }

    public static boolean readBoolean(Context context, String file, String key, boolean defValue) {
        return getSp(context, file).getBoolean(key, defValue);
    }

    public static void write(Context context, String file, String key, String value) {
        getSp(context, file).edit().putString(key, value).commit();
    }

    public static void write(Context context, String file, String key, boolean value) {
        getSp(context, file).edit().putBoolean(key, value).commit();
    }
}
