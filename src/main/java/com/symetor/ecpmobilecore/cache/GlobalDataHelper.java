package com.symetor.ecpmobilecore.cache;

import android.os.Bundle;

import com.symetor.ecpmobilecore.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 进程内全局数据（类似sessionStorage），随Activity的instance state保存和恢复
 */
public class GlobalDataHelper {

    /** key of the list of global keys inside a saved Bundle */
    private static final String KEYS = "__global_data_keys__";

    private static final GlobalDataHelper mInstance = new GlobalDataHelper();

    private final Map<String, Object> mData = Collections.synchronizedMap(new HashMap<String, Object>());

    private GlobalDataHelper() {
    }

    public static GlobalDataHelper getInstance() {
        return mInstance;
    }

    /**
     * 保存数据：String、Long、Integer、Boolean、JSONObject 等
     */
    public void put(String key, Object value) {
        mData.put(key, value);
    }

    /**
     * @return 原样返回保存的数据，不存在时为null
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) mData.get(key);
    }

    /**
     * @return 文本形式的数据，不存在时为""
     */
    public String getString(String key) {
        Object value = mData.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * @return JSONObject，保存的是JSON文本时解析后返回；不存在或无法解析时为null
     */
    public JSONObject getJSONObject(String key) {
        Object value = mData.get(key);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return new JSONObject(value.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 数值，保存的是文本时解析后返回；不存在或无法解析时为0
     */
    public long getLong(String key) {
        Object value = mData.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = mData.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? def : Boolean.parseBoolean(value.toString());
    }

    public boolean containKey(String key) {
        return mData.containsKey(key);
    }

    public void clear(String key) {
        mData.remove(key);
    }

    public void clearAll() {
        mData.clear();
    }

    /**
     * 保存全局数据；JSONObject等其他类型以文本保存
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) return;
        ArrayList<String> keys = new ArrayList<String>();
        synchronized (mData) {
            for (Map.Entry<String, Object> entry : mData.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value == null) continue;
                if (value instanceof Long) {
                    outState.putLong(key, (Long) value);
                } else if (value instanceof Integer) {
                    outState.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    outState.putBoolean(key, (Boolean) value);
                } else {
                    outState.putString(key, value.toString());
                }
                keys.add(key);
            }
        }
        outState.putStringArrayList(KEYS, keys);
    }

    /**
     * 恢复onSaveInstanceState保存的全局数据
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        ArrayList<String> keys = savedInstanceState.getStringArrayList(KEYS);
        if (keys == null) return;
        for (String key : keys) {
            mData.put(key, savedInstanceState.get(key));
        }
    }
}
