package com.huawei.anyoffice.sdk.keyspace;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.anyoffice.sdk.SDKContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's key/value store, items kept in groups, private and shared ones apart. Both are kept in
 * this app's preferences once the SDK has a context, in memory before that; a missing item reads as
 * null.
 */
public class KeySpace {
    private static final String SPACE_PRIVATE = "sdk_keyspace_private";
    private static final String SPACE_SHARED = "sdk_keyspace";
    private static final Map<String, String> memory = new HashMap<String, String>();

    public static String getGroupItemPrivate(String group, String item) {
        return get(SPACE_PRIVATE, group, item);
    }

    public static boolean setGroupItemPrivate(String group, String item, String value) {
        return set(SPACE_PRIVATE, group, item, value);
    }

    public static String getGroupItem(String group, String item) {
        return get(SPACE_SHARED, group, item);
    }

    public static boolean setGroupItem(String group, String item, String value) {
        return set(SPACE_SHARED, group, item, value);
    }

    private static synchronized String get(String space, String group, String item) {
        SharedPreferences sp = prefs(space);
        String key = group + "/" + item;
        return sp != null ? sp.getString(key, null) : memory.get(space + ":" + key);
    }

    private static synchronized boolean set(String space, String group, String item, String value) {
        SharedPreferences sp = prefs(space);
        String key = group + "/" + item;
        if (sp == null) {
            memory.put(space + ":" + key, value);
            return true;
        }
        return sp.edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs(String space) {
        Context context = SDKContext.getInstance().getAppContext();
        return context == null ? null : context.getSharedPreferences(space, Context.MODE_PRIVATE);
    }
}
