/*
 * Wraps two private SharedPreferences files, one for web-side data and one for native data, behind
 * a small typed get and put API. When the class first loads, a one-time step moves three keys from
 * the web file to the native file and marks the move done with a flag key in the native file.
 * Every write uses commit, so it is on disk when put returns.
 */
package com.symetor.ecpmobilecore.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.ecpmobilecore.BaseApplication;
import com.symetor.ecpmobilecore.util.CommHelper;

import java.util.Set;

public class SharedPreferencesHelper {

    private static final String WEB_SP = "ecpdata";//webview
    private static final String NATIVE_SP = "java_data";//android

    /**
     * These must stay above the static block, because static initializers run in source order and
     * the migration below reads both wrappers.
     */
    private static SharedPreferencesWrap web_sp = new SharedPreferencesWrap(WEB_SP);
    private static SharedPreferencesWrap native_sp = new SharedPreferencesWrap(NATIVE_SP);

    public static SharedPreferencesWrap getNativeSP() {
        return native_sp;
    }

    public static SharedPreferencesWrap getWebSP() {
        return web_sp;
    }

    /**
     * Older callers' name for the native preferences.
     */
    public static SharedPreferencesWrap getInstance() {
        return native_sp;
    }

    static {
        // 仅执行一次：把以下键从web存储迁移到native存储
        if (!native_sp.hasKey("__123_transfer_ed_008_")) {
            // The marker is written only after all three transfers, so if one throws the migration
            // runs again on the next load; once the marker is set, later loads skip it even if the
            // web file gains these keys again.
            transfer("__uino_ecp_");//缓存的用户登录信息
            transfer("__usern");//当前用户登录的账号
            transfer("_s_orgCode_sys_pjf_");//当前用户机构号
            native_sp.put("__123_transfer_ed_008_", "done");
        }
    }

    private static void transfer(String key) {
        String native_v = getNativeSP().getString(key, null);
        String web_v = getWebSP().getString(key, null);
        // Copies only when CommHelper.checkNull treats the native value as empty and not the web
        // value, so an existing native value is never overwritten; the web copy is then removed.
        if (CommHelper.checkNull(native_v) && !CommHelper.checkNull(web_v)) {
            getNativeSP().put(key, web_v);
            getWebSP().clear(key);
        }
    }

    public static class SharedPreferencesWrap {

        SharedPreferences db;

        SharedPreferencesWrap(String dbname) {
            // BaseApplication.getInstance() must already return a context, because both wrappers
            // are built when this class loads.
            db = BaseApplication.getInstance().getSharedPreferences(dbname, Context.MODE_PRIVATE);
        }

        public void put(String key, boolean value) {
            db.edit().putBoolean(key, value).commit();
        }

        public void put(String key, int value) {
            db.edit().putInt(key, value).commit();
        }

        public void put(String key, String value) {
            db.edit().putString(key, value).commit();
        }

        public void put(String key, long value) {
            db.edit().putLong(key, value).commit();
        }

        public void put(String key, float value) {
            db.edit().putFloat(key, value).commit();
        }

        public void put(String key, Set<String> value) {
            db.edit().putStringSet(key, value).commit();
        }

        public boolean getBoolean(String key, boolean def) {
            return db.getBoolean(key, def);
        }

        public String getString(String key, String def) {
            return db.getString(key, def);
        }

        public float getFloat(String key, float def) {
            return db.getFloat(key, def);
        }

        public int getInt(String key, int def) {
            return db.getInt(key, def);
        }

        public long getLong(String key, long def) {
            return db.getLong(key, def);
        }

        public Set<String> getSet(String key, Set<String> def) {
            return db.getStringSet(key, def);
        }

        public void clear(String key) {
            db.edit().remove(key).commit();
        }

        public void clearAll() {
            db.edit().clear().commit();
        }

        public boolean hasKey(String key) {
            return db.contains(key);
        }
    }
}
