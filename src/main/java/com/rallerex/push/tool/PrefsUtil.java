/*
 * Wraps one SharedPreferences file, named after the app package and opened in private mode, behind
 * a lazily created singleton with typed setters and getters. Every setter commits synchronously
 * and discards the boolean result. Getters without a default fall back to null or to the type's
 * MIN_VALUE.
 */
package com.rallerex.push.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 偏好设置工具类
 */
public class PrefsUtil {

    /**
     * Created on the first getInstance call. Later calls return it and ignore their context
     * argument, so the first context passed in is the one kept.
     */
    private static PrefsUtil instance;
    private static Context context = null;
    private static SharedPreferences prefs = null;

    public static PrefsUtil getInstance(Context ctx) {
        if (instance == null) {
            instance = new PrefsUtil(ctx);
        }
        return instance;
    }

    /**
     * The fields are static, so the context and preferences handle stay held by the class for as
     * long as it is loaded.
     */
    private PrefsUtil(Context ctx) {
        context = ctx;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }


    public void setPrefsStrValue(String name, String value) {
        Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public void setPrefsIntValue(String name, int value) {
        Editor editor = prefs.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public void setPrefsLongValue(String name, long value) {
        Editor editor = prefs.edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public void setPrefsBooleanValue(String name, boolean v) {
        Editor editor = prefs.edit();
        editor.putBoolean(name, v);
        editor.commit();
    }

    public void setPrefsFloatValue(String name, float value) {
        Editor editor = prefs.edit();
        editor.putFloat(name, value);
        editor.commit();
    }

    public String getPrefsStrValue(String name) {
        return prefs.getString(name, null);
    }

    public String getPrefsStrValue(String name, String defaultValue) {
        return prefs.getString(name, defaultValue);
    }

    /** 获取Boolean配置变量信息 */
    public Boolean getPrefsBooleanValue(String name, boolean defaultValue) {
        return prefs.getBoolean(name, defaultValue);
    }


    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number, so a missing key
     * returns about 1.4e-45.
     */
    public Float getPrefsFloatValue(String name) {
        return prefs.getFloat(name, Float.MIN_VALUE);
    }

    /**
     * A missing key returns Integer.MIN_VALUE, which is -2147483648.
     */
    public Integer getPrefsIntValue(String name) {
        return prefs.getInt(name, Integer.MIN_VALUE);
    }

    public Integer getPrefsIntValue(String name, int defaultinteger) {
        return prefs.getInt(name, defaultinteger);
    }

    public Long getPrefsLongValue(String name) {
        return prefs.getLong(name, Long.MIN_VALUE);
    }

    public Long getPrefsLongValue(String name, long defaultLong) {
        return prefs.getLong(name, defaultLong);
    }

    /** 移除单个SharePreference */
    public boolean remove(String key) {
        // Returns the result of commit(), which is false when the write fails. Any exception also
        // yields false.
        try {
            Editor editor = prefs.edit().remove(key);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

}
