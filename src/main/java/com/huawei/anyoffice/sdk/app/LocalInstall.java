/*
 * Drives an in-app package update: it starts the native install, shows a progress dialog and
 * finally hands the downloaded APK to the system installer. installPackage stores the context,
 * asks native code to begin and, on success, posts the lock message and records the APK path.
 * updateInstallProgress then takes percentages: a negative value reports failure, a value below
 * 100 updates the dialog text, and 100 or more hides the dialog and launches the installer. All
 * state is static and shared with a handler bound to the main looper, so dialog and toast work
 * runs on the UI thread whichever thread reports progress. installPackage must run before the
 * final progress call, or the handler has no context or path.
 */
package com.huawei.anyoffice.sdk.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.ui.CustomProgressDialog;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;

import java.io.File;

// App Install Interface Serves for download Client
public class LocalInstall {
    /**
     * Message codes for myHandle's switch. Each sender puts one of them in Message.what.
     */
    private static final int FLAG_LOCK = 1;

    private static final int FLAG_UNLOCK = 2;

    private static final int FLAG_CHANGE_LOCK_INFO = 3;

    private static final int FLAG_INSTALL_APP = 4;

    private static final int FLAG_DOWNLOAD_FAILED = 5;

    private static final int FLAG_START_FAILED = 6;

    /**
     * Set by installPackage and used later by the handler for the dialog, the toasts and the
     * installer launch.
     */
    private static Context context;

    /**
     * The full APK path built in installPackage. It is read only when FLAG_INSTALL_APP is handled.
     */
    private static String absoluteAPKPath;

    private static LocalInstall instance = null;

    /**
     * Becomes true when an install starts or progress arrives. It is reset when a download failure
     * or completion is reported.
     */
    private static boolean installStatus = false;

    /**
     * Stays null until a FLAG_LOCK message creates it. The update and hide steps return early
     * while it is null.
     */
    private static CustomProgressDialog appInstallLoadProgress = null;

    private static void setInstallStatus(boolean status) {
        installStatus = status;
    }

    public static boolean isStartInstall() {
        return installStatus;
    }

    private LocalInstall() {
    }

    public static LocalInstall getInstance() {
        if (instance == null) {
            instance = new LocalInstall();
        }
        return instance;
    }

    /**
     * A missing file only logs and returns, so the caller gets no signal that the install did not
     * start.
     */
    private static void installAPK(Context context, String absoluteAPKPath) {
        Log.i("LocalInstall", "installAPK " + absoluteAPKPath);
        File apk = new File(absoluteAPKPath);
        if (!apk.exists()) {
            Log.e("LocalInstall", "installAPK apk not exist!");
            return;
        }
        Log.i("LocalInstall", "installAPK find apk");
        Intent intentFile = new Intent(Intent.ACTION_VIEW);
        intentFile.setAction(Intent.ACTION_VIEW);
        //above android 7.0
        if (Build.VERSION.SDK_INT > 23 && context.getApplicationInfo().targetSdkVersion > 23) {
            Log.i("LocalInstall", "installAPK above Android 7");
            intentFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
                intentFile.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } catch (NullPointerException e) {
                Log.e("LocalInstall", "" + e.getMessage());
                android.util.Log.i("LocalInstall", "" + e.getMessage());
                return;
            }
        }else {
            Log.i("LocalInstall", "installAPK below Android 7");
            intentFile.setDataAndType(Uri.parse("file://" + absoluteAPKPath), "application/vnd.android.package-archive");
        }
        try {
            // NEW_TASK is required because the installer is started from the application context,
            // not from an Activity.
            intentFile.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intentFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intentFile);

        } catch (SecurityException e) {
            Log.e("LocalInstall", "" + e.getMessage());
        } catch (IndexOutOfBoundsException e) {
            Log.e("LocalInstall", "" + e.getMessage());
        } catch (ActivityNotFoundException e) {
            Log.e("LocalInstall", "" + e.getMessage());
        }
    }

    /**
     * Bound to the main looper, so every case below runs on the UI thread even when progress comes
     * from another thread.
     */
    private static Handler myHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Appends the hint, for example "42%", to the localized rate prefix.
                case FLAG_CHANGE_LOCK_INFO: {
                    if (null == appInstallLoadProgress) {
                        return;
                    }
                    String str = SDKStrings.getInstance().get_anyoffice_msg_app_store_update_rate() + msg.getData()
                            .getString("hint");

                    appInstallLoadProgress.setMessage(str);
                    break;
                }
                case FLAG_LOCK: {
                    String str = SDKStrings.getInstance().get_anyoffice_msg_app_store_start_update();
                    appInstallLoadProgress = CustomProgressDialog.getLoadingDialog(context, str);
                    if (null == appInstallLoadProgress) {
                        return;
                    }
                    // The dialog's canShow flag is true only around the show call.
                    // BadTokenException, thrown when the context has no valid window, is logged
                    // and the flow continues.
                    appInstallLoadProgress.setCanShow(true);
                    try {
                        appInstallLoadProgress.show();
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("LocalInstall", "" + e.getMessage());
                    }
                    appInstallLoadProgress.setCanShow(false);
                    break;
                }
                case FLAG_INSTALL_APP:
                    // Reads the static context and path as they are when the message is handled,
                    // not when it was posted.
                    installAPK(context, absoluteAPKPath);
                    break;
                case FLAG_DOWNLOAD_FAILED:
                    Toast.makeText(context.getApplicationContext(),
                            SDKStrings.getInstance().get_anyoffice_msg_app_store_update_failed(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case FLAG_START_FAILED:
                    Toast toast = Toast.makeText(context.getApplicationContext(),
                            SDKStrings.getInstance().get_anyoffice_msg_app_store_update_start_failed(),
                            Toast.LENGTH_SHORT);
                    toast.setDuration(3);
                    toast.show();
                    break;
            }
        }
    };

    /**
     * Each call sets installStatus and the no-timer flag before checking the value. Traced: 42
     * posts "42%" and both flags stay set. -1 hides the dialog, posts the failure toast and clears
     * both flags. 100 clears the timer flag, hides the dialog, posts the install message and
     * clears installStatus.
     */
    public static void updateInstallProgress(int index) {
        Log.e("LocalInstall", "updateInstallProgress: cursor " + index);
        setInstallStatus(true);
        SDKBaseActivity.setNotStartTimer(true);
        if (index < 0) {
            notifyDownloadFailed();
            setInstallStatus(false);
            SDKBaseActivity.setNotStartTimer(false);
            return;
        }

        if (index < 100) {
            updateLockInfo(index + "%");
        } else {
            SDKBaseActivity.setNotStartTimer(false);
            notifyInstallAPK();
            setInstallStatus(false);
        }
    }

    /**
     * The dialog is hidden directly on the calling thread before the failure message is queued.
     */
    private static void notifyDownloadFailed() {
        installAppunlock();
        Message message = new Message();
        message.what = FLAG_DOWNLOAD_FAILED;
        myHandle.sendMessage(message);
    }

    private static void notifyInstallAPK() {
        installAppunlock();
        Message message = new Message();
        message.what = FLAG_INSTALL_APP;
        myHandle.sendMessage(message);
    }

    private void installApplock() {
        Message message = new Message();
        message.what = FLAG_LOCK;
        myHandle.sendMessage(message);
    }

    private static void installAppunlock() {
        if (null == appInstallLoadProgress) {
            return;
        }

        // Hides rather than dismisses, so the same dialog object stays referenced until the next
        // FLAG_LOCK replaces it.
        appInstallLoadProgress.hide();
    }

    private static void updateLockInfo(String hint) {
        Message message = new Message();
        Bundle bun = new Bundle();
        bun.putString("hint", hint);
        message.setData(bun);
        message.what = FLAG_CHANGE_LOCK_INFO;
        myHandle.sendMessage(message);
    }

    private static void updateStartFailed() {
        Message message = new Message();
        message.what = FLAG_START_FAILED;
        myHandle.sendMessage(message);
    }

    private static void setContext(Context context) {
        LocalInstall.context = context;
    }

    private static void setAbsoluteAPKPath(String apkPath) {
        absoluteAPKPath = apkPath;
    }

    /**
     * Native code decides whether the install can start. On success the path is built under
     * external storage: for example, apkPath "a.apk" in package "com.x" becomes
     * "<external>/sandbox/com.x/updateAPK/a.apk". On failure only the start-failed toast is posted
     * and false is returned, but the context stays stored.
     */
    public boolean installPackage(Context context, String apkPath) {
        setContext(context);
        if (nativeInstallApp(apkPath)) {
            setInstallStatus(true);
            installApplock();
            setAbsoluteAPKPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sandbox/"
                    + context.getPackageName() + "/updateAPK/" + apkPath);
            return true;
        } else {
            updateStartFailed();
            return false;
        }
    }

    /**
     * Native entry that starts the install for the given name and reports whether it began.
     */
    private native boolean nativeInstallApp(String path);
}
