/*
 * Wraps fingerprint checks and one authentication flow over two back ends: the Spass SDK on
 * devices that SsdkVendorCheck reports as Samsung, and FingerprintManagerCompat elsewhere. The
 * static checks ask FingerprintManagerCompat first and fall back to Spass only when it answers no,
 * and they return false or null below Android M. autherFingerprint stores the listener and starts
 * identification, and the callbacks of either back end turn the outcome into
 * onFingerAuthResult(ok, statusCode). autherFingerprintCancel drops the listener and stops both
 * back ends. One instance keeps the Spass object and the cancellation signal between calls, so the
 * same instance should start and cancel.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.symetor.ecpmobilecore.HandlerHelper;
import com.samsung.android.sdk.SsdkVendorCheck;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import java.lang.reflect.Method;
import java.util.List;

public class HFingerHelper extends FingerprintManagerCompat.AuthenticationCallback implements SpassFingerprint.IdentifyListener {
    /**
     * Status codes passed as the second argument of onFingerAuthResult; only the Spass path
     * reports TIMEOUT or CANCEL, the compat callbacks always pass 0.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_TIMEOUT = 1;
    public static final int STATUS_CANCEL = 2;
    private Context context;
    private CancellationSignal cancellationSignal;

    /**
     * Created lazily by autherFingerprint on Samsung devices and reused; set back to null after a
     * failed start when a listener is set, so the next call builds a fresh one.
     */
    private SpassFingerprint print;
    private HFingerListerner listerner;

    public interface HFingerListerner {
        void onFingerAuthResult(boolean ok,int statusCode);
    }

    public HFingerHelper(Context context) {
        this.context = context;
    }

    /**
     * True when compat hardware detection succeeds, otherwise on Samsung devices the result of the
     * Spass feature check; any Spass error is printed and leaves the result false.
     */
    public static boolean isFingerprintSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        boolean isFinger = false;
        isFinger = FingerprintManagerCompat.from(context).isHardwareDetected();
        if (!isFinger) {
            if (SsdkVendorCheck.isSamsungDevice()) {
                Spass spass = new Spass();
                try {
                    spass.initialize(context);
                    isFinger = spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        }
        return isFinger;
    }

    /**
     * Same two-step pattern for enrolled fingers; the temporary SpassFingerprint has
     * cancelIdentify called after the check.
     */
    public static boolean hasFingerprint(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        boolean isFinger = false;
        isFinger = FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
        if (!isFinger) {
            if (SsdkVendorCheck.isSamsungDevice()) {
                try {
                    SpassFingerprint spassFingerprint = new SpassFingerprint(context);
                    isFinger = spassFingerprint.hasRegisteredFinger();
                    spassFingerprint.cancelIdentify();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return isFinger;
    }

    /**
     * Builds a text summary of enrolled fingerprints by calling the hidden getEnrolledFingerprints
     * and the Fingerprint getters through reflection. Each entry is appended as
     * "fid=…,did=…,gid=…" with no separator between entries, so one print with finger id 5, device
     * id 7 and group id 0 gives "fid=5,did=7,gid=0". Returns null below M, without the fingerprint
     * feature, with no enrolled prints, or on any reflection failure.
     */
    public static String getFingerInfo(Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
           return null;
        }
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            try {
                Method method = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
                List list = (List) method.invoke(fingerprintManager);
                if(list!=null&&list.size()!=0){
                    StringBuilder finger = new StringBuilder();
                    Class<?> fingerClass = Class.forName("android.hardware.fingerprint.Fingerprint");
                    Method fngId = fingerClass.getDeclaredMethod("getFingerId");
                    Method grpId = fingerClass.getDeclaredMethod("getGroupId");
                    Method devId = fingerClass.getDeclaredMethod("getDeviceId");
                    int count = list.size();
                    for(int index=0;index<count;index++){
                        Object f = list.get(index);
                        // The casts expect int, int and long results; any other type throws
                        // ClassCastException, which the catch below turns into a null result.
                        int fid = (int)fngId.invoke(f);
                        int gid = (int)grpId.invoke(f);
                        long did = (long)devId.invoke(f);
                        finger.append("fid=").append(String.valueOf(fid)).append(",did=").append(String.valueOf(did))
                                .append(",gid=").append(String.valueOf(gid));
                    }
                    return finger.toString();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Starts one authentication and routes its result to listerner. On a Samsung device an
     * identification still running on the reused Spass object is canceled before startIdentify,
     * and any exception reports (false,0) at once. Elsewhere the compat manager authenticates with
     * no crypto object and flags 0, with callbacks on the main-thread handler from HandlerHelper.
     */
    public void autherFingerprint(HFingerListerner listerner) {
        this.listerner = listerner;
        if (SsdkVendorCheck.isSamsungDevice()) {
            try {
                if(print==null)
                    print = new SpassFingerprint(context);
                else{
                    try {
                        print.cancelIdentify();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                print.startIdentify(this);
            } catch (Exception e) {
                e.printStackTrace();
                if (listerner != null) {
                    listerner.onFingerAuthResult(false,0);
                    print=null;
                }
            }
        } else {
            // A canceled signal can't serve a new authentication, so a fresh one is made; a signal
            // that is still live is reused.
            if(cancellationSignal==null||cancellationSignal.isCanceled()){
                cancellationSignal = new CancellationSignal();
            }
            FingerprintManagerCompat.from(context).authenticate(null, 0, cancellationSignal, this, HandlerHelper.getInstance().getMainThreadHandler());
        }
    }

    /**
     * The listener is cleared first, so results that either back end delivers after cancellation,
     * such as an error callback, reach no one.
     */
    public void autherFingerprintCancel() {
        if(listerner!=null){
            listerner=null;
        }
        if(print!=null){
            try {
                print.cancelIdentify();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The isCanceled check keeps a signal from being canceled twice.
        if(cancellationSignal!=null&&!cancellationSignal.isCanceled()){
            try{
                cancellationSignal.cancel();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        if (listerner != null)
            listerner.onFingerAuthResult(false,0);
    }

    /**
     * Called for each unrecognized finger while the sensor keeps listening, so the listener can
     * get (false,0) several times before a final error or success.
     */
    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        if (listerner != null)
            listerner.onFingerAuthResult(false,0);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        if (listerner != null)
            listerner.onFingerAuthResult(true,0);
    }

    /**
     * Help messages are not forwarded to the listener.
     */
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
    }

    /**
     * The Spass lifecycle callbacks are left empty; only onFinished reports a result.
     */
    @Override
    public void onReady() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onCompleted() {

    }

    // i is a Spass identify status code
    @Override
    public void onFinished(int i) {
        // Maps Spass status values to listener calls: 8 or 13 give (false, STATUS_CANCEL), 4 gives
        // (false, STATUS_TIMEOUT), 0 or 100 give (true, 0), and any other value gives (false, 0).
        if(i==8||i==13){
            if (listerner != null)
                listerner.onFingerAuthResult(false,HFingerHelper.STATUS_CANCEL);
        }else if(i==4){
            if (listerner != null)
                listerner.onFingerAuthResult(false,HFingerHelper.STATUS_TIMEOUT);
        }else if(i==0||i==100){
            if (listerner != null)
                listerner.onFingerAuthResult(true,0);
        }else{
            if (listerner != null)
                listerner.onFingerAuthResult(false,0);
        }
    }
}
