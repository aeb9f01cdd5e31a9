/*
 * Starts a fingerprint scan after checking, in order, that the support library has the fingerprint
 * class, that the app holds the fingerprint permission, that hardware exists, that the screen lock
 * is secure and that a fingerprint is enrolled. The first two checks only log on failure, while
 * the last three report through their own listener callback. Once all checks pass and a listener
 * is set, onAuthenticationStart fires and each compat authentication callback is passed straight
 * to the listener. The caller owns the CancellationSignal and stops a running scan by handing the
 * same signal to cancel.
 */
package com.huawei.anyoffice.sdk.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.huawei.anyoffice.sdk.log.Log;

/**
 * This class will manage the related methods of using touchId.
 *
 */
public class FingerprintUtil {
    
    /**
     * The same CancellationSignal object must later be passed to cancel to stop this scan.
     */
    public static void callFingerPrint(final OnCallBackListener listener,
            Context context, CancellationSignal mCancellationSignal) {
        
        // The class check runs before the first use of FingerprintManagerCompat, so an older
        // support library returns here instead of reaching the manager.
        if (!GestureManager.isSupJarHasTouchMethod()) {
            Log.e("GestureManager",
                    "APP need use the new android.support.v4 has FingerprintManagerCompat.");
            return;
        }
        
        FingerprintManagerCompat fingerMgr = FingerprintManagerCompat.from(context);

        // Permission is checked for the SDK's app context package, not for the passed context, and
        // failing here gives the listener no callback.
        if (!GestureManager.hasTouchPermission()) {
            Log.e("GestureManager", "APP not granted Fingerprint permission.");
            return;
        }
        
        if(!fingerMgr.isHardwareDetected()) {
            if (listener != null) {
                listener.onSupporFailed();
            }
            return;
        }else {
            // The secure-lock check comes before the enrollment check, so a device with no lock
            // and no fingerprints gets only onInsecurity.
            KeyguardManager keyguardMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (!keyguardMgr.isKeyguardSecure()) {
                if (listener != null) {
                    listener.onInsecurity();
                }
                return;
            } else if (!fingerMgr.hasEnrolledFingerprints()) {
                if (listener != null) {
                    listener.onEnrollFailed();
                }
                return;
            }
        } 
        
       // Authentication is only started when someone listens for the result
       if(listener == null) {
           return;
       }
       // Fired before authenticate is called, so the listener learns of the start even if the scan
       // fails at once.
       listener.onAuthenticationStart();
       
       FingerprintManagerCompat.AuthenticationCallback callBack = new FingerprintManagerCompat.AuthenticationCallback() {
            public void onAuthenticationError(int errMsgId,
                                              CharSequence errString) {
                if (listener != null) {
                    listener.onAuthenticationError(errMsgId, errString);
                }
            }

            public void onAuthenticationFailed() {
                if (listener != null) {
                    listener.onAuthenticationFailed();
                }
            }

            public void onAuthenticationHelp(int helpMsgId,
                                             CharSequence helpString) {
                if (listener != null) {
                    listener.onAuthenticationHelp(helpMsgId, helpString);
                }
            }

            public void onAuthenticationSucceeded(
                    FingerprintManagerCompat.AuthenticationResult result) {
                if (listener != null) {
                    listener.onAuthenticationSucceeded(result);
                }

            }
        };
        
        // No CryptoObject is passed, so a success only confirms a match and unlocks no key.
        fingerMgr.authenticate(null, 0, mCancellationSignal, callBack, null);
    }
    
    public static void cancel(CancellationSignal mCancellationSignal) {
        // A null signal is ignored, so cancel is harmless when no scan was started.
        if (null != mCancellationSignal) {
            mCancellationSignal.cancel();
        }
    }
    
    /**
     * onSupporFailed, onInsecurity and onEnrollFailed report the pre-scan checks, and the other
     * callbacks mirror the compat authentication callback.
     */
    interface OnCallBackListener {
        
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
        
        public void onAuthenticationError(int errMsgId, CharSequence errString);
        
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString);
        
        public void onAuthenticationFailed();
        
        public void onSupporFailed();
        
        public void onAuthenticationStart();
        
        public void onEnrollFailed();
        
        public void onInsecurity();
        
    }
}
