/*
 * Keeps login and session data in three stores. An in-memory map serves native code,
 * GlobalDataHelper holds the sessionStorage strings, and SharedPreferences (native or web) holds
 * persistent values. setLoginfo writes login data to all three, and getLoginfo reads it back,
 * preferring the memory map and falling back to native preferences. The user, org and position
 * getters then pick fields out of that object. The *_JSON methods wrap any value under one fixed
 * key so it survives the string-only stores.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.text.TextUtils;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.db.SharedPreferencesHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 缓存数据对象：会话数据、登录信息及本地存储的读写
 *
 */
public class GData {

    /**
     * Process-wide and safe for concurrent access. As with any ConcurrentHashMap, a null key or
     * value makes put throw NullPointerException, so sessionSet must not be given nulls.
     */
    private static final Map<String, Object> mData = new ConcurrentHashMap<String, Object>(
            10);

    /**
     * Merges orgInfo, orgAncestorInfo and currentPosition from a per-user entry in native
     * preferences into the cached login object. The entry key is the user id followed by flag, so
     * user "u1" with flag "_pos" reads "u1_pos". Unparseable JSON leaves data empty, and nothing
     * changes.
     */
    public static void updateLoginfo(String flag) {
        JSONObject loginfo = GData.sessionGetJSONObject("app_loginData");
        if (loginfo == null || TextUtils.isEmpty(flag))
            return;
        String dataLi = SharedPreferencesHelper.getNativeSP().getString(GData.getUserId() + flag, "{}");
        JSONObject data = new JSONObject();
        try {
            data = new JSONObject(dataLi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isShell = false;
        if (data.has("orgInfo")) {
            // put modifies the cached object in place, so the session map already sees the change
            // before sessionSet runs.
            loginfo.put("orgInfo", data.opt("orgInfo"));
            isShell = true;
        }
        if (data.has("orgAncestorInfo")) {
            loginfo.put("orgAncestorInfo", data.opt("orgAncestorInfo"));
            isShell = true;
        }
        if (data.has("currentPosition")) {
            loginfo.put("currentPosition", data.opt("currentPosition"));
            isShell = true;
        }

        // The object is re-stored and the GlobalDataHelper string mirror refreshed only when at
        // least one key was copied. The native preference copy of the login data is not rewritten.
        if (isShell) {
            GData.sessionSet("app_loginData", loginfo);
            GData.js_sessionSet("_sys_pjf_loginfo_", loginfo.toString());
        }
    }

    public static String getGroupPositionFlag() {
        String flag = null;
        JSONObject loginfo = getLoginfo();
        if (loginfo == null)
            return null;
        JSONObject rtParms = loginfo.optJSONObject("rtParms");
        if (rtParms == null)
            return null;
        // null is returned only when login info or rtParms is missing. An absent MG_PM gives
        // whatever optString falls back to.
        flag = rtParms.optString("MG_PM");
        return flag;
    }

    /**
     * Writes the same login object to all three stores. info must not be null, because toString is
     * called on it first.
     */
    public static void setLoginfo(JSONObject info) {
        SharedPreferencesHelper.getNativeSP().put("app_loginData",
                info.toString());
        GData.sessionSet("app_loginData", info);
        GData.js_sessionSet("_sys_pjf_loginfo_", info.toString());
    }

    /**
     * sessionClear ignores its argument and empties the whole session map, so this drops every
     * session value, not only the login entry.
     */
    public static void clearLoginInfo() {
        SharedPreferencesHelper.getNativeSP().clear("app_loginData");
        GData.sessionClear("app_loginData");
        GlobalDataHelper.getInstance().clear("_sys_pjf_loginfo_");
    }

    /**
     * Reads memory first, then native preferences, and any parse failure gives null. The parsed
     * object is not put into the session map, so each call parses the stored string again until
     * setLoginfo runs. Each such call also refreshes the GlobalDataHelper mirror.
     */
    public static JSONObject getLoginfo() {
        JSONObject obj = sessionGetJSONObject("app_loginData");
        if (obj == null) {
            try {
                obj = new JSONObject(SharedPreferencesHelper.getNativeSP()
                        .getString("app_loginData", ""));
                GData.js_sessionSet("_sys_pjf_loginfo_", obj.toString());
            } catch (Exception e) {
                obj = null;
            }
        }
        return obj;
    }

    public static JSONObject getUserInfo() {
        JSONObject loginfo = getLoginfo();
        if (loginfo == null)
            return null;
        return loginfo.optJSONObject("userInfo");
    }

    public static String getInstLevel1BranchId() {
        try {
            // Any failure, including missing login info or a missing orgAncestorInfo (a
            // NullPointerException on the chained call), yields an empty string rather than the
            // null the other getters return.
            return getLoginfo().optJSONObject("orgAncestorInfo").optString("instLevel1BranchId");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserId() {
        JSONObject info = getUserInfo();
        if (info == null)
            return null;
        return info.optString("userId");
    }


    public static String getUserName() {
        JSONObject info = getUserInfo();
        if (info == null)
            return null;
        return info.optString("userName");
    }

    public static String getUserIdLandNm() {
        JSONObject info = getUserInfo();
        if (info == null)
            return null;
        return info.optString("empeIdLandNm"); //帐户ID
    }


    public static String getOrgCode() {
        JSONObject info = getUserInfo();
        if (info == null)
            return null;
        return info.optString("orgCode");
    }

    /**
     * Reads orgCode from orgInfo, which updateLoginfo can replace, whereas getOrgCode reads it
     * from userInfo.
     */
    public static String getOrgeInfoOrgCode() {
        JSONObject info = getOrgInfo();
        if (info == null)
            return null;
        return info.optString("orgCode");
    }

    public static JSONObject getOrgInfo() {
        JSONObject loginfo = getLoginfo();
        if (loginfo == null)
            return null;
        return loginfo.optJSONObject("orgInfo");
    }

    /**
     * Returns null when either the login data or its currentPosition object is missing.
     */
    public static String getPositionId() {
        JSONObject loginfo = getLoginfo();
        if (loginfo == null)
            return null;
        JSONObject info = loginfo.optJSONObject("currentPosition");
        if (info == null)
            return null;
        return info.optString("positionId");
    }

    public static void sessionSet(String key, Object value) {
        mData.put(key, value);
    }

    public static Object sessionGet(String key) {
        return mData.get(key);
    }

    public static boolean sessionHas(String key) {
        return mData.containsKey(key);
    }

    /**
     * 移除缓存内容
     *
     * @param key
     */
    public static void sessionRemove(String key) {
        mData.remove(key);
    }

    /**
     * 清空全部缓存内容，key 不参与判断
     *
     * @param key
     */
    public static void sessionClear(String key) {
        mData.clear();
    }

    /**
     *
     * 获取String 类型的数据，如果没有数据或数据类型不是String 类型的则返回null
     *
     * @param key
     * @return
     */
    public static String sessionGetString(String key) {
        Object obj = mData.get(key);
        if (obj == null)
            return null;
        if (obj instanceof String)
            return (String) obj;
        return null;
    }

    /**
     *
     * 获取JSONObject 类型的数据，如果没有数据或数据类型不是JSONObject 类型的则返回null
     *
     * @param key
     * @return
     */
    public static JSONObject sessionGetJSONObject(String key) {
        Object obj = mData.get(key);
        if (obj == null)
            return null;
        if (obj instanceof JSONObject)
            return (JSONObject) obj;
        return null;
    }

    /**
     *
     * 获取Boolean 类型的数据，如果没有数据或数据类型不是Boolean 类型的则返回null
     *
     * @param key
     * @return
     */
    public static Boolean sessionGetBool(String key) {
        Object obj = mData.get(key);
        if (obj == null)
            return null;
        if (obj instanceof Boolean)
            return (Boolean) obj;
        return null;
    }

    /**
     *
     * 获取Int 类型的数据，如果没有数据或数据类型不是Int 类型的则返回null
     *
     * @param key
     * @return
     */
    public static Integer sessionGetInt(String key) {
        Object obj = mData.get(key);
        if (obj == null)
            return null;
        // Only an Integer matches; a Long or a numeric String stored under the key yields null.
        if (obj instanceof Integer)
            return (Integer) obj;
        return null;
    }

    /**
     *
     * 添加 sessionStorage 数据
     *
     * @param key
     * @param value
     */
    public static void js_sessionSet(String key, String value) {
        // Values go into GlobalDataHelper as strings only; other types need js_sessionSet_JSON.
        GlobalDataHelper.getInstance().put(key, value);
    }

    /**
     *
     * 获取 sessionStorage 数据
     *
     * @param key
     */
    public static String js_sessionGet(String key) {
        return GlobalDataHelper.getInstance().get(key);
    }

    /**
     *
     * 添加 sessionStorage 数据,对象类型Object，需使用 js_sessionGet_JSON 获取
     *
     * @param key
     * @param data
     */
    public static void js_sessionSet_JSON(String key, Object data) {
        JSONObject obj = new JSONObject();
        // Wrapping the value under _sys_sto_key_ keeps its JSON type: data 5 is stored as an
        // object holding 5 under that key, and js_parse_JSON returns 5 again.
        obj.put("_sys_sto_key_", data);
        GlobalDataHelper.getInstance().put(key, obj.toString());
    }

    /**
     *
     * 使用 js_sessionSet_JSON 添加的，才能使用该API获取
     *
     * @param key
     * @param defaultValue
     *            不存在或类型不对返回默认值
     */
    public static Object js_sessionGet_JSON(String key, Object defaultValue) {
        return js_parse_JSON(js_sessionGet(key), defaultValue);
    }

    /**
     *
     * 添加原生 SharedPreferences 数据
     *
     * @param key
     * @param value
     */
    public static void shell_localSet(String key, String value) {
        SharedPreferencesHelper.getNativeSP().put(key, value);
    }

    /**
     *
     * 获取原生 SharedPreferences 数据
     *
     * @param key
     * @param def
     *            默认值
     */
    public static String shell_localGet(String key, String def) {
        return SharedPreferencesHelper.getNativeSP().getString(key, def);
    }

    /**
     *
     * 添加 localStorage 数据
     *
     * @param key
     * @param value
     */
    public static void js_localSet(String key, String value) {
        SharedPreferencesHelper.getWebSP().put(key, value);
    }

    /**
     *
     * 获取 localStorage 数据
     *
     * @param key
     * @param def
     *            默认值
     */
    public static String js_localGet(String key, String def) {
        return SharedPreferencesHelper.getWebSP().getString(key, def);
    }

    /**
     *
     * 添加 localStorage 数据,对象类型Object，需使用 js_localGet_JSON 获取
     *
     * @param key
     * @param data
     */
    public static void js_localSet_JSON(String key, Object data) {
        JSONObject obj = new JSONObject();
        obj.put("_sys_sto_key_", data);
        js_localSet(key, obj.toString());
    }

    /**
     *
     * 使用 js_localSet_JSON 添加的，才能使用该API获取
     *
     * @param key
     * @param defaultValue
     *            不存在或类型不对返回默认值
     */
    public static Object js_localGet_JSON(String key, Object defaultValue) {
        return js_parse_JSON(js_localGet(key, ""), defaultValue);
    }

    /**
     * Returns defaultValue when CommHelper.checkNull flags the string, when parsing throws, or
     * when the wrapper key is absent. A string written directly with js_localSet or js_sessionSet
     * therefore gives defaultValue unless it is an object holding that key.
     */
    private static Object js_parse_JSON(String strData, Object defaultValue) {
        if (CommHelper.checkNull(strData))
            return defaultValue;
        try {
            JSONObject obj = new JSONObject(strData);
            return obj.has("_sys_sto_key_") ? obj.opt("_sys_sto_key_")
                    : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Writes the same literal that getAPP_BASE_URL returns when nothing is stored, so it replaces
     * any URL set earlier.
     */
    public static void initAPPURL() {
        setAPP_BASE_URL("http://mb.app.example");
    }

    public static String getAPP_BASE_URL() {
        // Stored in web preferences under _pjf_base_head_, so this returns whatever
        // setAPP_BASE_URL or a js_localSet call with that key last wrote.
        return js_localGet("_pjf_base_head_", "http://mb.app.example");
    }

    public static void setAPP_BASE_URL(String url) {
        js_localSet("_pjf_base_head_", url);
    }
}
