/*
 * Provides one persistent device identifier for the SDK, stored and read through native methods.
 * getDeviceId reads the stored value under a lock. If that value is missing, a known placeholder,
 * listed in a blocklist loaded from asset XML files, or made only of '0' characters, it first
 * tries to move a value over from a DeviceId shared-preferences file and otherwise derives a new
 * one. Derivation tries the IMEI, then the ro.serialno system property by reflection, then on
 * releases below M the Wi-Fi MAC and ANDROID_ID, and finally a random UUID. Every candidate is
 * checked against the blocklist and the all-zero rule. isHuaweiCustomizationSystem stands apart
 * and classifies the device by manufacturer and screen diagonal.
 */
package com.huawei.anyoffice.sdk.keyspace;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.log.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DeviceIdInfo {

    private static final String TAG = "SDK_DeviceInfo";

    /**
     * Placeholder meaning "no identifier". It also serves as the default for the ro.serialno
     * lookups, so a missing property is rejected, and it is the final result when nothing usable
     * is found.
     */
    private static final String INVALID_DEVICEID = "...";

    /**
     * Fixed values rejected for their own source (ANDROID_ID, serial number, IMEI). getDeviceId
     * rejects all three for a stored value.
     */
    private static final String INVALID_DEVICEID_ANDROIDID = "9774d56d682e549c";

    private static final String INVALID_DEVICEID_SERIALNO = "0123456789ABCDEF";

    private static final String INVALID_DEVICEID_IMEI = "111111111111111";

    /**
     * A candidate whose length equals its count of this character is made only of '0' and is
     * rejected.
     */
    private static final char INVALID_DEVICEID_LETTER = '0';

    private static final String EMPTY_STR = "";

    /**
     * Removed from MAC addresses by formatMacAddress.
     */
    private static final String NONEED_SYMBOL = ":";

    /**
     * Removed from the random UUID, leaving 32 hex characters.
     */
    private static final String UUID_NONEED_SYMBOL = "-";

    /**
     * Overwritten on every getDeviceId call, always under LOCK.
     */
    private static String savedDeviceId = null;

    private static final Object LOCK = new Object();

    /**
     * Blocklist of identifiers. It is cleared and refilled on every getDeviceId call and consulted
     * by every candidate check in getSysDevieId.
     */
    static volatile List<String> repeatDeviceIDList = new ArrayList<>();

    private static String CUSTOMIZATION_ROM_ANYOFFICE_FLAG_KEY = "ro.hw.customization";
    
    private static String CUSTOMIZATION_ROM_ANYOFFICE_FLAG_VALUE = "anyoffice";

    private static final String HUAWEI_BRAND = "huawei";

    /**
     * Checks whether this is a Huawei device with a pad-sized screen.
     * @return 1 for a Huawei device whose screen is at least 6.5 inches, otherwise 0.
     */
    public static int isHuaweiCustomizationSystem() {
        Log.i(TAG, "DeviceIdInfo -> isHuaweiCustomizationSystem manufacturer = " + Build.MANUFACTURER);
        
        final Resources resources = SDKContext.getInstance().getAppContext().getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        final double x = Math.pow(dm.widthPixels, 2.0);
        final double y = Math.pow(dm.heightPixels, 2.0);
        
        // The diagonal in pixels is divided by density * 160, an approximate dpi, which gives
        // inches. For example, 1200x1920 at density 1.5 gives sqrt(5126400) ≈ 2264 pixels, and
        // 2264 / 240 ≈ 9.4 inches.
        double screenSize = (double) Math.sqrt(x + y) / (dm.density * 160);

        Log.i(TAG, "DeviceIdInfo -> isHuaweiCustomizationSystem screenSize = " + screenSize);
        // The manufacturer is matched as a case-insensitive substring after trimming, and the
        // screen must also reach PAD_SCREEN_SIZE.
        if (Build.MANUFACTURER.trim().toLowerCase(Locale.getDefault()).contains(HUAWEI_BRAND) && screenSize >= PAD_SCREEN_SIZE) {
            return CUSTOMIZED_DEVICE;
        } else {
        	return NORMAL_DEVICE;
        }
    }

    /**
     * Fills the blocklist from device_base.xml and then device.xml in the asset root, both into
     * the same list. If there is no context the list stays empty. An IOException stops loading
     * whatever remains.
     */
    private static void initRepeatList() {
        Log.i("DeviceIdInfo", "begin to init repeat list");

        repeatDeviceIDList.clear();
        Context context = SDKContext.getInstance().getAppContext();
        if (context == null) {
            Log.i("DeviceIdInfo", "Get context error");
            return;
        }

        Resources res = context.getResources();
        AssetManager am = res.getAssets();
        try {
            InputStream is;
            InputStream is2;
            String[] list = am.list("");

            if (true == ifExist(list, "device_base.xml")) {
                is2 = am.open("device_base.xml");
                readRepeatDeviceIDFromFile(is2);
                is2.close();
            }
            if (true == ifExist(list, "device.xml")) {
                is = am.open("device.xml");
                readRepeatDeviceIDFromFile(is);
                is.close();
            }
        } catch (IOException e) {
            Log.e("DeviceIdInfo", "initRepeatList" + e.getMessage());
        }
        return;
    }
    
    /**
     * 判断asset中是否有指定文件
     */
    private static boolean ifExist(String[] list,String file){
        // A linear scan. A null list or name counts as absent.
        if(null==list || null==file){
            return false;
        }
        for(int i=0;i<list.length;i++){
            if (file.equals(list[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the text of each "item" element and ignores other elements. Duplicates are kept. A
     * parse error ends reading but keeps the items already added.
     */
    private static void readRepeatDeviceIDFromFile(final InputStream is) {
        XmlPullParserFactory xmlPullparserfactory;
        try {
            xmlPullparserfactory = XmlPullParserFactory.newInstance();
            xmlPullparserfactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullparserfactory.newPullParser();
            xmlPullParser.setInput(is, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("item")) {
                        repeatDeviceIDList.add(xmlPullParser.nextText());
                    }
                    break;
                default:
                    break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e("DeviceIdInfo", "readRepeatDeviceIDFromFile" + e.getMessage());
        } catch (IOException e) {
            Log.e("DeviceIdInfo", "readRepeatDeviceIDFromFile" + e.getMessage());
        }
    }

    /**
     * Tries sources in a fixed order and returns the first candidate that is non-null, not a
     * placeholder, not blocklisted and not all '0'. It returns INVALID_DEVICEID only when even the
     * UUID fails these checks.
     */
    private String getSysDevieId(Context context) {

        String deviceId = null;

        try {
            // Get IMEI
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission a SecurityException is caught and the IMEI is treated
            // as absent.
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            Log.e("DeviceIdInfo", e.getMessage());
            deviceId = null;
        }

        // The length check passes only when at least one character is not '0'. For example,
        // "000000000000000" has length 15 and 15 zeros, so it is rejected.
        if (deviceId != null
                && deviceId.length() > getMatchLetterNum(deviceId,
                        INVALID_DEVICEID_LETTER)
                && !repeatDeviceIDList.contains(deviceId)
                && !deviceId.equals(INVALID_DEVICEID_IMEI)) {
            Log.i("DeviceIdInfo", "getSysDevieId() get deviceId OK!");
            return deviceId;
        }

        // Fall back to the serial number; a failed lookup leaves the previous value in place.
        try {
            // Calls SystemProperties.get(key, default) by reflection. The "..." default turns a
            // missing property into INVALID_DEVICEID, which the next check rejects.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object[] params = { "ro.serialno", "..." };
            Method m = c.getMethod("get", new Class[] { String.class, String.class });
            deviceId = (String) m.invoke(c, params);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getSysDevieId() ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getSysDevieId() NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getSysDevieId() IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getSysDevieId() IllegalArgumentException");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getSysDevieId() InvocationTargetException");
        }

        if (deviceId != null
                && !deviceId.equals(INVALID_DEVICEID)
                && !INVALID_DEVICEID_SERIALNO.equals(deviceId)
                && !repeatDeviceIDList.contains(deviceId)
                && deviceId.length() > getMatchLetterNum(deviceId,
                        INVALID_DEVICEID_LETTER)) {

            Log.i(TAG, "getSysDevieId(), serialno is not unknown!");
            return deviceId;

        }

        // Repeats the lookup by invoking the public method at index 2 of getMethods() with the
        // same two arguments. If this fails, deviceId keeps the value the previous check already
        // rejected.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method[] ms = c.getMethods();
            Object[] params = { "ro.serialno", "..." };
            deviceId = (String) ms[2].invoke(c, params);

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getSysDevieId() ClassNotFoundException");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getSysDevieId() IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getSysDevieId() IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getSysDevieId() InvocationTargetException");
        }

        if (deviceId != null
                && !deviceId.equals(INVALID_DEVICEID)
                && !INVALID_DEVICEID_SERIALNO.equals(deviceId)
                && !repeatDeviceIDList.contains(deviceId)
                && deviceId.length() > getMatchLetterNum(deviceId,
                        INVALID_DEVICEID_LETTER)) {
            Log.i(TAG, "getSysDevieId(),serialno2 is not Unknown!");
            return deviceId;
        }

        // The Wi-Fi MAC and ANDROID_ID are consulted only below API level 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            MWifiManager manager = new MWifiManager(context);
            String wifiMac = manager.getMacAddress();
            String rtMac = formatMacAddress(wifiMac);
            if (rtMac != null
                    && !rtMac.equals(INVALID_DEVICEID)
                    && !repeatDeviceIDList.contains(rtMac)
                    && rtMac.length() > getMatchLetterNum(rtMac,
                            INVALID_DEVICEID_LETTER)) {

                Log.i(TAG, "getSysDevieId(),get WifiMac");
                return rtMac;
            }

            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            if (androidId != null
                    && !androidId.equals(INVALID_DEVICEID_ANDROIDID)
                    && !repeatDeviceIDList.contains(androidId)
                    && androidId.length() > getMatchLetterNum(androidId,
                            INVALID_DEVICEID_LETTER)) {

                Log.i(TAG, "getSysDevieId(),get android_id");
                return androidId;
            }
        }

        // A random UUID differs on each call, so it is only reached when no device-bound source
        // qualified.
        String uuid = String.valueOf(UUID.randomUUID());
        uuid = uuid.replace(UUID_NONEED_SYMBOL, EMPTY_STR);

        if (!repeatDeviceIDList.contains(uuid)
                && uuid.length() > getMatchLetterNum(uuid,
                        INVALID_DEVICEID_LETTER)) {

            Log.i(TAG, "getSysDevieId(),get uuid");
            return uuid;
        }
        Log.i(TAG, "getSysDevieId(),end!");
        return INVALID_DEVICEID;
    }

    /**
     * Counts occurrences of letter, with 0 for null. Callers compare the count with the length to
     * detect strings made only of that letter.
     */
    private int getMatchLetterNum(String str, final char letter) {
        if (str == null) {
            return 0;
        }
        char[] chars = null;
        int matchNum = 0;
        try {
            chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (letter == chars[i]) {
                    matchNum++;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "formatMacAddress() IndexOutOfBoundsException");
        }
        return matchNum;
    }

    /**
     * Returns null for null, empty or "...". It removes colons, so "AA:BB:CC:DD:EE:FF" gives
     * "AABBCCDDEEFF", and returns a colon-free address unchanged.
     */
    private String formatMacAddress(final String macAddress) {
        if (null == macAddress || macAddress.equals(EMPTY_STR)
                || macAddress.equals(INVALID_DEVICEID)) {
            return null;
        }

        if (macAddress.contains(NONEED_SYMBOL)) {
            String[] strMac = null;
            String newMacAddress = null;

            try {
                strMac = macAddress.split(NONEED_SYMBOL);
                newMacAddress = strMac[0];
                for (int i = 1; i < strMac.length; i++) {
                    newMacAddress = strMac[i] == null ? newMacAddress
                            : (newMacAddress.concat(strMac[i]));
                }
                return newMacAddress;
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "formatMacAddress() IndexOutOfBoundsException");
                return null;
            }
        } else {
            return macAddress;
        }
    }

    /**
     * Returns false only when the derived candidate is null or INVALID_DEVICEID. The native save's
     * return code is not checked.
     */
    private boolean saveFirstGotDeviceId(Context context) {
        String firstGotDeviceId = getSysDevieId(context);

        if (null != firstGotDeviceId
                && !firstGotDeviceId.equals(INVALID_DEVICEID)) {
            nativeSaveDeviceID(firstGotDeviceId);
            return true;
        } else {
            Log.e("DeviceIdInfo",
                    "saveFirstGotDeviceId() can not get deviceId cause deviceId is null or deviceId is ...");
            return false;
        }
    }

    private native String nativeReadDeviceID();

    private native int nativeSaveDeviceID(String deviceId);

    public static String getDeviceId() {
        // LOCK serializes callers, because each call rebuilds the shared blocklist and rewrites
        // savedDeviceId.
        synchronized (LOCK) {
            Context context = SDKContext.getInstance().getAppContext();
            // Returns null, not the placeholder, when the SDK context is not set.
            if (context == null) {
                Log.e("SDK_DeviceInfo", "SDK is not initialized!");
                return null;
            }
            String packageName = null;
            int isSavedDeviceIdInSharepref = 0;
            initRepeatList();
            DeviceIdInfo deviceIdInfo = new DeviceIdInfo();
            savedDeviceId = deviceIdInfo.nativeReadDeviceID();

            // A stored value is replaced when it is missing, a placeholder, blocklisted or all
            // '0'.
            if (savedDeviceId == null
                    || savedDeviceId.equals(INVALID_DEVICEID)
                    || savedDeviceId.equals(INVALID_DEVICEID_IMEI)
                    || savedDeviceId.equals(INVALID_DEVICEID_SERIALNO)
                    || savedDeviceId.equals(INVALID_DEVICEID_ANDROIDID)
                    || repeatDeviceIDList.contains(savedDeviceId)
                    || savedDeviceId.length() == deviceIdInfo
                            .getMatchLetterNum(savedDeviceId,
                                    INVALID_DEVICEID_LETTER)) {
                if (null == context.getFilesDir()) {
                    return null;
                }

                packageName = context.getFilesDir().getParentFile()
                        .getAbsolutePath();
                // The preferences file lives in the app data directory, the parent of
                // getFilesDir(). Its existence is checked before any preferences are opened.
                File dir = new File(packageName + "/shared_prefs/DeviceId.xml");
                if (dir.exists()) {
                    SharedPreferences sharedPrefs = context
                            .getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
                    savedDeviceId = sharedPrefs.getString("DeviceId", null);
                    // This check does not consult the blocklist. Either way the preferences are
                    // cleared and the file deleted, so a move from this file is attempted at most
                    // once.
                    if (null != savedDeviceId
                            && !savedDeviceId.equals(INVALID_DEVICEID)
                            && !savedDeviceId.equals(INVALID_DEVICEID_IMEI)
                            && !savedDeviceId
                                    .equals(INVALID_DEVICEID_SERIALNO)
                            && !savedDeviceId
                                    .equals(INVALID_DEVICEID_ANDROIDID)
                            && savedDeviceId.length() != deviceIdInfo
                                    .getMatchLetterNum(savedDeviceId,
                                            INVALID_DEVICEID_LETTER)) {
                        Log.i("SDK_DeviceInfo", "save deviceid!");
                        deviceIdInfo.nativeSaveDeviceID(savedDeviceId);
                        isSavedDeviceIdInSharepref = 1;
                    } else {
                        Log.e("SDK_DeviceInfo", "match exception deviceid!");
                        isSavedDeviceIdInSharepref = 0;
                    }
                    sharedPrefs.edit().clear().commit();
                    boolean isDel = dir.delete();
                    if (isDel == false) {
                        Log.i("SDK_DeviceInfo", "delete error!");
                    }
                }

                if (0 == isSavedDeviceIdInSharepref) {

                    // Up to three derivations are tried. The value is then read back from native
                    // storage, so the result is what was actually stored.
                    int i = 0;
                    while (i < 3) {
                        if (deviceIdInfo.saveFirstGotDeviceId(context)) {
                            break;
                        }
                        i++;
                    }

                    savedDeviceId = deviceIdInfo.nativeReadDeviceID();
                    Log.i("repeat", "deviceid ");
                }
            }

            // A null here becomes INVALID_DEVICEID, unlike the early null returns above.
            if (null == savedDeviceId) {
                return INVALID_DEVICEID;
            }
            return savedDeviceId;
        }
    }
    
    /**
     * Diagonal in inches compared with screenSize in isHuaweiCustomizationSystem.
     */
    private static final double PAD_SCREEN_SIZE = 6.5;
    
    /**
     * If pad, return CUSTOMIZED_DEVICE, else return NORMAL_DEVICE.
     */
    private static final int CUSTOMIZED_DEVICE = 1;
    
    private static final int NORMAL_DEVICE = 0;

}
