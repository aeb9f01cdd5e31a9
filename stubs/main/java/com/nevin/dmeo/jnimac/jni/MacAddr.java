/*
 * Stand-in for the MAC-address JNI library (com.nevin.dmeo.jnimac.jni.MacAddr, native, not served
 * by any registry): the member the push SDK calls, reading the hardware address through
 * java.net.NetworkInterface instead of native code.
 */
package com.nevin.dmeo.jnimac.jni;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddr {
    /** The address Android hands out when the real one is hidden. */
    private static final String HIDDEN = "02:00:00:00:00:00";

    /** "aa:bb:cc:dd:ee:ff" of wlan0, else of the first interface that has one. */
    public static String getMacAddr(Context context) {
        try {
            String first = null;
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0 || ni.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                if ("wlan0".equals(ni.getName())) {
                    return sb.toString();
                }
                if (first == null) {
                    first = sb.toString();
                }
            }
            return first != null ? first : HIDDEN;
        } catch (Exception e) {
            return HIDDEN;
        }
    }
}
