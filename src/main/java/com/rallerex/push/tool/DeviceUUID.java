/*
 * Builds a device identifier by joining a MAC address and the hardware serial and returning their
 * MD5 hex digest from Md5.md5. It returns an empty string when READ_PHONE_STATE is not granted.
 */
package com.rallerex.push.tool;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.rallerex.android.common.net.ConnectManager;
import com.nevin.dmeo.jnimac.jni.MacAddr;

public class DeviceUUID {
    /**
     * A fixed placeholder MAC. When MacAddr returns exactly this value, the address is taken from
     * ConnectManager instead.
     */
    private static final String MARSHMALLOW_DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * 取设备mac地址和设备串号，进行MD5计算，获取设备唯一标识，生成UUID
     *
     * @return 没有读取电话状态的权限时返回空字符串
     */
    public static String getMyUUID(Context context) {
        String uuid = "";
        //先检查是否有获取电话状态的权限，有才通过其方法获取手机串号，否则返回空字符串
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            String mac = MacAddr.getMacAddr(context);

            String macAddress = mac;
            if (MARSHMALLOW_DEFAULT_MAC_ADDRESS.equals(mac)) {
                macAddress = ConnectManager.getMacAddress(context);
            }
            // API level 26 (Android 8.0) and up reads the serial through Build.getSerial(), which
            // relies on the phone-state permission checked above. Older levels read the
            // Build.SERIAL field.
            String serialCode = "";
            // 8.0适配
            if (android.os.Build.VERSION.SDK_INT > 25) {
                serialCode = Build.getSerial();
            } else {
                serialCode = Build.SERIAL;
            }

            uuid = Md5.md5(macAddress + serialCode);

        }
        return uuid;
    }
}
