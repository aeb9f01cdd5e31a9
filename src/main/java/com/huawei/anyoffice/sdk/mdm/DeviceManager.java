package com.huawei.anyoffice.sdk.mdm;

import java.io.File;

/**
 * Device checks of the login (LoginParam root check).
 */
public class DeviceManager {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
        "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/system/app/Superuser.apk"};
    private static DeviceManager instance = null;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * True when an su binary or the Superuser app is found.
     */
    public boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
