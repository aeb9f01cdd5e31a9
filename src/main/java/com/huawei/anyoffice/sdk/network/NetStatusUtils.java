package com.huawei.anyoffice.sdk.network;

/**
 * Tells the native network layer which kind of network the device is on (NetworkReceiver).
 */
public class NetStatusUtils {
    public enum NetworkType {
        _unAvailable(0),
        _WIFI(1),
        _3G(2),
        _other(3);

        private int tag;

        private NetworkType(int tag) {
            this.tag = tag;
        }

        public int getTag() {
            return tag;
        }
    }

    public static native void nativeSetNetStatus(int networkType, String ssid);
}
