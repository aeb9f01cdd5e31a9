package com.huawei.anyoffice.sdk.lockscreen;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;

/**
 * This class will manage the related methods of using gesture/touchId.
 *
 */
public class GestureManager {
    
    /**
     * Values stored as text under GESTURE/useFingerprint. Any other stored text reads back as
     * TOUCHID_NOT_SET.
     */
    public final static String TOUCHID_NOT_SET = "0";
    
    public final static String TOUCHID_CLOSE = "1";
    
    public final static String TOUCHID_OPEN = "2";
    
    /**
     * Process-wide flag kept only in memory, not in KeySpace; resetLockTimes clears it.
     */
    private static boolean isOpenTask = false;
    
    public static boolean getIsOpenTask() {
        return isOpenTask;
    }
    
    public static void setIsOpenTask(boolean istrue) {
        isOpenTask = istrue;
    }

    /**
     * Checks USE_FINGERPRINT against the SDK app context's package, not the caller's context.
     */
    static boolean hasTouchPermission() {
        return (PackageManager.PERMISSION_GRANTED == SDKContext
                .getInstance().getAppContext().getPackageManager()
                .checkPermission(Manifest.permission.USE_FINGERPRINT,
                        SDKContext.getInstance().getAppContext().getPackageName()));
    }

    /**
     * Probes for the class by name so the SDK still loads with an older support library; any
     * failure here reads as "not supported".
     */
    static boolean isSupJarHasTouchMethod() {
        boolean hasMethod = false;
        try {
            Class.forName("android.support.v4.hardware.fingerprint.FingerprintManagerCompat");
            hasMethod = true;
        } catch (ClassNotFoundException e) {
            // support library without the fingerprint API
        }
        return hasMethod;
    }
    
    /**
     * Checks whether the device and the APP allow touchId to be used.
     * @return canUseTouchID
     */
    public static boolean canUseTouchID() {
        // The fingerprint manager is fetched after the class-presence check, so an older support
        // library gives false instead of a class load error.
        Context appContext = SDKContext.getInstance()
        .getAppContext();
        KeyguardManager keyguardMgr = (KeyguardManager) appContext
                .getSystemService(Context.KEYGUARD_SERVICE);

        if (!isSupJarHasTouchMethod()) {
            Log.e("GestureManager", "APP need use the new android.support.v4 has FingerprintManagerCompat.");
            return false;
        }
        FingerprintManagerCompat fingerMgr = FingerprintManagerCompat.from(appContext);

        if (!fingerMgr.isHardwareDetected()) {
            Log.e("GestureManager", "Hardware not support.");
            return false;
        }

        if (!hasTouchPermission()) {
            Log.e("GestureManager", "APP not granted Fingerprint permission.");
            return false;
        }

        if (!keyguardMgr.isKeyguardSecure()) {
            Log.e("GestureManager", "device not in KeyguardSecure.");
            return false;
        }
        
        return true;
    }
    
    /**
     * Only reports whether fingerprints are enrolled; it does not repeat the canUseTouchID checks.
     */
    public static boolean needEnableTouchID() {
        Context context = SDKContext.getInstance().getAppContext();
        FingerprintManagerCompat fingerMgr = FingerprintManagerCompat.from(context);

        if (!fingerMgr.hasEnrolledFingerprints()) {
            Log.e("GestureManager", "device not hasEnrolledFingerprints.");
            return false;
        }

        return true;
    }
    
    /**
     * Anything other than TOUCHID_OPEN or TOUCHID_CLOSE, null included, is stored as
     * TOUCHID_NOT_SET, so the key always holds one of the three values.
     */
    public static void setTouchIDEnableStatus(String touchIDUseStatus) {
        if (TOUCHID_OPEN.equals(touchIDUseStatus)) {
            KeySpace.setGroupItemPrivate("GESTURE",
                    "useFingerprint",
                    TOUCHID_OPEN);
            Log.i("GestureManager", "app set flag useFingerprint.");
        } else if (TOUCHID_CLOSE.equals(touchIDUseStatus)) {
            KeySpace.setGroupItemPrivate("GESTURE",
                    "useFingerprint",
                    TOUCHID_CLOSE);
            Log.i("GestureManager", "app set flag not useFingerprint.");
        } else {
            KeySpace.setGroupItemPrivate("GESTURE",
                    "useFingerprint",
                    TOUCHID_NOT_SET);
            Log.i("GestureManager", "app not set useFingerprint flag.");
        }
    }

    /**
     * Maps a missing or unknown stored value to TOUCHID_NOT_SET, so callers only ever see the
     * three constants.
     */
    public static String getTouchIDLockCode() {
        String useFingerprint = KeySpace.getGroupItemPrivate("GESTURE",
                "useFingerprint");
        Log.e("GestureManager", "useFingerprint=" + useFingerprint);
        if (TOUCHID_OPEN.equals(useFingerprint)) {
            return TOUCHID_OPEN;
        } else if (TOUCHID_CLOSE.equals(useFingerprint)) {
            return TOUCHID_CLOSE;
        }
        return TOUCHID_NOT_SET;
    }
    
    /**
     * Checks whether a gesture is set by the user.
     * @return GestureStatus
     */
    public static boolean isConfigGesture() {
        // Only the exact text "1" counts as configured; null, "0" or anything else gives false.
        String isConfigGesture = KeySpace.getGroupItemPrivate("GESTURE",
                "isConfigGesture");
        Log.e("GestureManager", "isConfigGesture=" + isConfigGesture);
        if (null == isConfigGesture) {
            return false;
        }
        if (isConfigGesture.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Sets the gesture lock time in milliseconds.
     * @param locktime time millisecond
     */
    public static void setGestureLockTime(long locktime) {
        // Stored as decimal text; getGestureLockTime reads it back. A negative value is written as
        // is but later fails the digit check there and falls back to the default.
        KeySpace.setGroupItemPrivate("GESTURE",
                "lockTime", locktime + "");
        Log.e("GestureManager",
                "appSetLockTime="
                        + KeySpace.getGroupItemPrivate("GESTURE",
                                "lockTime"));
    }

    /**
     * Resets the gesture lock state and the remaining try times.
     */
    public static void resetLockTimes() {
        // Restores the counters to their starting state: five tries, unlocked, and the lock timer
        // restarted at the current time.
        setIsOpenTask(false);
        KeySpace.setGroupItemPrivate("GESTURE",
                "hasAppOpenLockActivity", "0");
        KeySpace.setGroupItemPrivate("GESTURE",
                "gestureTryTimes", "5");
        KeySpace.setGroupItemPrivate("GESTURE",
                "accountLocked", "0");
        KeySpace.setGroupItemPrivate("GESTURE",
                "lockstart", System.currentTimeMillis() + "");
    }

    /**
     * Marks the gesture as not configured.
     * @param isForce true to clear the gesture
     */
    public static void cleanGesturePassword(boolean isForce) {
        // With isForce false nothing is changed; only the flag is cleared, and the stored gesture
        // data is left alone.
        if (isForce) {
            KeySpace.setGroupItemPrivate("GESTURE",
                    "isConfigGesture",
                    "0");
            Log.e("GestureManager", "clean Gesture by cleanGesturePassword:" + KeySpace.getGroupItemPrivate(
                "GESTURE",
                "isConfigGesture"));
        }
    }

    /**
     * Gets the time till the gesture will be locked.
     * @return long
     */
    public static long getGestureLockTime() {
        String time = KeySpace.getGroupItemPrivate("GESTURE",
                "lockTime");
        // 3 * 60 * 1000 = 180000 ms, i.e. three minutes.
        long defaultLockTime = 3 * 60 * 1000;
        // Only plain digit strings are parsed, so a sign or empty text uses the default. A digit
        // string too long for a long still makes parseLong throw.
        if (null == time || !time.matches("\\d+")) {
            Log.e("GestureManager", "keyspace no lockTime,use defaultLockTime");
            return defaultLockTime;
        }
        return Long.parseLong(time);
    }

    /**
     * Sets whether gesture should be validated globally or not.
     * @param isOpenGlobalLockScreenPolicy true for global validated
     */
    public static void setGlobalLockScreenEnable(boolean isOpenGlobalLockScreenPolicy) {
        if (isOpenGlobalLockScreenPolicy) {
            KeySpace.setGroupItemPrivate("GESTURE",
                    "isOpenLockScreenPolicy", "1");
            Log.e("GestureManager", "OpenGlobalLockScreenPolicy  success");
        } else {
            KeySpace.setGroupItemPrivate("GESTURE",
                    "isOpenLockScreenPolicy", "0");
            Log.e("GestureManager", "CloseGlobalLockScreenPolicy  success");
        }
    }

    /**
     * Sets whether the APP uses the lock screen.
     * @param isOpenPolicy true to enable the lock screen
     */
    public static void setLockScreenEnable(boolean isOpenPolicy) {
        // Both branches set AppOpenLockScreen to "1". Only when the global policy is explicitly
        // "0" is the set-gesture screen also opened, on the top activity. An unset policy counts
        // as enabled.
        if (isOpenPolicy) {
            if (!"0".equals(KeySpace
                    .getGroupItemPrivate("GESTURE",
                            "isOpenLockScreenPolicy"))) {
                KeySpace.setGroupItemPrivate("GESTURE",
                        "AppOpenLockScreen",
                        "1");
            } else {
                KeySpace.setGroupItemPrivate("GESTURE",
                        "AppOpenLockScreen",
                        "1");
                startSetGestureActivity(SDKBaseActivity.getmTopActivity(), false, false);
            }
        } else {
            KeySpace.setGroupItemPrivate("GESTURE",
                    "AppOpenLockScreen",
                    "0");
        }
    }

    /**
     * Starts the gesture set activity.
     * @param context the context used to start the activity
     * @param isFixGesture true for execute gesture lock view
     * @param isSetGesture true if the view cannot be left with back
     * @return boolean
     */
    public synchronized static boolean startSetGestureActivity(
            Context context,
            boolean isFixGesture, boolean isSetGesture) {
        // A null context, for example when there is no top activity yet, is logged and reported as
        // false instead of throwing.
        if (null == context) {
            Log.i("GestureManager", "startLock failed by Activity is null");
            return false;
        }

        final Intent intent = new Intent();
        intent.putExtra("isFixPwd", isFixGesture);
        intent.putExtra("isCannotBack", isSetGesture);
        // The two flags travel as the extras isFixPwd and isCannotBack, which
        // GesturePasswordActivity reads.
        intent.setClass(context, GesturePasswordActivity.class);
        context.startActivity(intent);
        Log.i("GestureManager", "startSetGestureActivity  success");
        return true;
    }

    /**
     * Starts the gesture set activity unless the gesture activity is already shown.
     * @param context the context used to start the activity
     * @param isFixGesture true for execute gesture lock view
     * @param isSetGesture true if the view cannot be left with back
     * @param isInGestureActivity true for keyspace value
     * @return boolean
     */
    public static boolean startSetGestureActivityEx(
            Context context, boolean isFixGesture,
            boolean isSetGesture, boolean isInGestureActivity) {
        // Skips the start only when already inside the gesture activity and a gesture is
        // configured; that skip still returns true.
        if(!isInGestureActivity || !isConfigGesture()) {
            return startSetGestureActivity(context, isFixGesture, isSetGesture);
        } else {
            Log.e("GestureManager", "Current Activity is GestureActivity, so not start lock.");
        }
        return true;
    }
}
