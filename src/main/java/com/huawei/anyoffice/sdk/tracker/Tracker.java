/*
 * Builds a JSON description of the app and device, stores it and hands it to native code, then
 * forwards events to native code with a timestamp, but only while the SDK policy enables tracking.
 * getTracker lazily creates one shared instance whose constructor runs reFreshInfo. reFreshInfo
 * first reads the enable flag, then builds the basic info, optionally adds user name and device
 * id, and pushes the result through setBasicInfo. send reads the stored basicInfo and
 * trackerEnable.
 */
package com.huawei.anyoffice.sdk.tracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.gson.JsonObject;
import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.SDKPolicy;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.keyspace.DeviceIdInfo;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

public class Tracker {
    /**
     * Field initializers run before this body, so shouldGetUserInfo is still false here and the
     * first build never carries user name or device id.
     */
    protected Tracker() {
        reFreshInfo();
    }

    protected void reFreshPolicy() {
        // On the first call from the constructor a failed policy read leaves tracking off until a
        // later refresh succeeds.
        try {
            this.trackerEnable = SDKPolicy.getInstance().trackerEnable();
        } catch (UserNotAuthenticatedException ex) {
            // keep the previous value
        }
    }

    protected void reFreshInfo() {
        reFreshPolicy();
        JsonObject basicInfo = createBasicInfo();
        // Returning here leaves basicInfo and the native copy exactly as they were.
        if (basicInfo == null)    //sdk is not inited
            return;

        // Device id is added even when no user info is available; only the user name depends on
        // usInfo.
        if (this.shouldGetUserInfo) {
            LoginParam.UserInfo usInfo = LoginAgent.getInstance().getUserInfo();
            if (usInfo!=null)
                basicInfo.addProperty(USERNAME, usInfo.userName);
            basicInfo.addProperty(DEVICEID, DeviceIdInfo.getDeviceId());
        }
        setBasicInfo(basicInfo.toString());
    }

    protected void setBasicInfo(String jsonStr) {
        this.basicInfo = jsonStr;
        // The Java copy is what send passes along; native code gets the same string, tagged with
        // type.
        nativeSetBasicInfo(jsonStr, this.type);
    }

    protected String getUTCTime() {
        // A new formatter per call uses its default time zone, giving text like "yyyy-MM-dd
        // HH:mm:ss".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return format.format(date);
    }
    
    private static Tracker mTracker = null;
    
    public static Tracker getTracker() {
    	// The first call creates the instance, which also triggers a full info refresh.
    	if (mTracker == null) {
    		mTracker = new Tracker();
    	} 
    	
    	return mTracker;
    }

    public static void shouldGetUserInfo(boolean isNeed) {
        getTracker().shouldGetUserInfo = isNeed;
        // Passing false only clears the flag; info already pushed keeps the user fields until the
        // next reFreshInfo.
        if (isNeed)
            getTracker().reFreshInfo();
    }

    protected static JsonObject createBasicInfo() {
        JsonObject object = new JsonObject();
        Context context = SDKContext.getInstance().getAppContext();
        // A null app context means the SDK is not initialised; reFreshInfo treats the null result
        // as "change nothing".
        if (context == null) {
            Log.e("SDK", "Tracker: init failed ,sdk not inited");
            return null;
        }
        String packagename, deviceinfo, os_version, sdk_version, version;
        packagename = context.getPackageName();
        deviceinfo = Build.MANUFACTURER + " " + Build.MODEL;
        os_version = Build.VERSION.RELEASE;
        sdk_version = SDKContext.getInstance().getVersion();
        String deviceIP = getDeviceIP(context);
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("SDK", "Tracker: " + ex.getMessage());
            // The version key is still added when the lookup fails, with a null value.
            version = null;
        }
        object.addProperty(PACKAGENAME, packagename);
        object.addProperty(DEVICEINFO, deviceinfo);
        object.addProperty(OS, os_version);
        object.addProperty(SDKVERSION, sdk_version);
        object.addProperty(VERSION, version);
        object.addProperty(DEVICEIP, deviceIP);
        Calendar cal = Calendar.getInstance();
        // ZONE_OFFSET is in milliseconds and excludes daylight saving; 28800000 / 3600000 gives 8,
        // while a +5:30 zone (19800000) truncates to 5.
        int offset = cal.get(Calendar.ZONE_OFFSET);
        object.addProperty(TIMEZONE, offset / (1000 * 60 * 60));
        return object;
    }

    public static String getDeviceIP(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        if (manager.isWifiEnabled()) {
            WifiInfo wifiinfo = manager.getConnectionInfo();
            int ipAddress = wifiinfo.getIpAddress();
            return intToIp(ipAddress);
        } else {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Otherwise the first non-loopback address of any interface is returned,
                        // which may be IPv6; null comes back if none exists or enumeration fails.
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException ex) {
                Log.e("SDK", "Tracker: IP address get failed.");
            }
        }
        return null;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public void send(Event event) {
        // Events are dropped silently when disabled; the flag only changes when reFreshPolicy
        // runs.
        if (!this.trackerEnable)
            return;
        nativeSend(getUTCTime(), this.basicInfo, event.toString(), this.type);
    }

    public boolean getEnable(){
    	Log.e("SDK", " getenable=" +this.trackerEnable);
    	return this.trackerEnable;
    }

    protected native void nativeSetBasicInfo(String jsonstr, int type);

    private native void nativeSend(String time, String basicInfo, String eventstr, int type);

    /**
     * Arguments are passed to native code unchanged.
     */
    public void setUploadDisable(int type, int disable) {
        nativeSetUploadDisable(type, disable);
    }

    private native void nativeSetUploadDisable(int type, int disable);

    /**
     * JSON keys used in the basic info object.
     */
    protected static final String OS = "os";
    protected static final String PACKAGENAME = "packagename";
    protected static final String DEVICEINFO = "deviceinfo";
    protected static final String VERSION = "version";
    protected static final String DEVICEID = "deviceid";
    protected static final String USERNAME = "username";
    protected static final String SDKVERSION = "sdkversion";
    protected static final String DEVICEIP = "deviceIP";
    protected static final String TIMEZONE = "zone";
    protected boolean trackerEnable = false;
    protected boolean shouldGetUserInfo = false;
    protected String basicInfo = null;
    /**
     * Sent with every native call; this class never changes it from 0.
     */
    protected int type = 0;
}
