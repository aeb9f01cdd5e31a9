/*
 * Static helpers: an MD5 digest of a byte array, and two checks over the running-services list
 * that ActivityManager reports. Each check reads a capped list and scans it in order, returning on
 * the first match.
 */
package com.rallerex.android.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Util {

    /**
     * Returns the 16-byte digest; MD5 is required of every Java platform, so the checked exception
     * is only rewrapped as unchecked.
     */
    public static byte[] toMd5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True as soon as a running service in this process has a class name other than
     * serviceClsName; only the first 100 services reported are examined.
     */
    public static boolean hasOtherServiceRuninMyPid(Context context, String serviceClsName) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.pid == android.os.Process.myPid() && !TextUtils.equals(info.service.getClassName(), serviceClsName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Matches full class names exactly against the first 500 running services; an empty list gives
     * false.
     */
    public static boolean isServiceWork(Context context, String servicename) {
        boolean isWork = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = am.getRunningServices(500);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(servicename)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

}
