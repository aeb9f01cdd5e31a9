package com.huawei.anyoffice.sdk.keyspace;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The device's WiFi details used for its id.
 */
public class MWifiManager {
    private final Context context;

    public MWifiManager(Context context) {
        this.context = context;
    }

    /**
     * MAC address of the WiFi interface; null when WiFi is not available.
     */
    public String getMacAddress() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
