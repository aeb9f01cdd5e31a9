/*
 * Configures and starts the native SDK layer as a process-wide singleton, and loads its two native
 * libraries when the class is loaded. init(SDKContextOption) installs trust certificates, pushes
 * the option's switches and path lists to native code, copies the hook flag, and then hands off to
 * init(Context, String, String). That method clears two preference stores when the app version
 * changes, registers a screen receiver and a media observer, and calls nativeInitEnv. Its result
 * sets sdkInitCompleted. The class also caches the UI language, a single message handler and a
 * single Observable. Native calls need the static loader to have succeeded.
 */
package com.huawei.anyoffice.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;

import com.huawei.anyoffice.sdk.cert.AnyOfficeTrustManager;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.mdm.SDKMdm;
import com.huawei.anyoffice.sdk.network.ScreenOnReceiver;
import com.huawei.anyoffice.sdk.ui.SDKStrings;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

public class SDKContext {
    private static final String TAG = "SDKContext";

    /**
     * Integer codes that getLanguageTypeforNative hands to native code; Turkish and any other type
     * share LANGUAGE_OTHER.
     */
    private static final int LANGUAGE_HANS = 0;
    private static final int LANGUAGE_HANT = 1;
    private static final int LANGUAGE_ENGLISH = 2;
    private static final int LANGUAGE_OTHER = 3;

    /**
     * Assigned from the workspace argument in init(Context, String, String);
     * init(SDKContextOption) reads it to build a default log directory when no log path is set
     * yet.
     */
    public String workPath = null;
    private Context appContext = null;
    /**
     * Becomes true only when nativeInitEnv returns 0 and an application context was obtained; a
     * failed native call sets it back to false.
     */
    private boolean sdkInitCompleted = false;
    private SDKContextOption option = new SDKContextOption();
    /**
     * Copied from the option in init(SDKContextOption) before the three-argument init reads it, so
     * the native hooks follow the option unless setHookEnabled changes this flag in between.
     */
    private boolean hookEnabled = false;

    private static SDKContext instance = null;
    private Observable observable;
    private ISDKMessageHandler sdkMessageHandler;
    /**
     * Holds the wall-clock millis of init when the option asks to lock at init, otherwise 0.
     */
    public long initlocktime;
    private static String defaultLockTime = "20000";
    private ScreenOnReceiver mScreenOnReceiver;
    /**
     * Stays null until getLanguageType fills it from the locale or setLanguageType sets it; after
     * that the locale is no longer consulted.
     */
    private SDKStrings.LANGUAGE_TYPE languageType;

    static {
        // The libraries load in order, so if the first fails the second is not attempted; the
        // error is only logged, and any later native method call then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("svnapi");
            Log.i(TAG, "loadLibrary  libsvnapi ok.");
            System.loadLibrary("anyofficesdk");
            Log.i(TAG, "loadLibrary  libanyofficesdk ok.");
        } catch (UnsatisfiedLinkError ex) {
            Log.e(TAG, "static block: java.lang.UnsatisfiedLinkError");
        }
    }

    public SDKContextOption getOption() {
        return option;
    }

    public boolean getHookEnable() {
        return hookEnabled;
    }

    /**
     * Lazy creation inside a synchronized static method, so concurrent first callers all receive
     * the same instance.
     */
    public static synchronized SDKContext getInstance() {
        if (instance == null) {
            instance = new SDKContext();
        }
        return instance;
    }

    /**
     * Reads a system property through reflection on the hidden SystemProperties.get; any failure
     * leaves rom null, so the result is true only when the property equals the literal exactly.
     */
    public static boolean isCustomizationRom () {
        String rom = null;
        try {
            Class systemPropertiesCls = Class.forName("android.os.SystemProperties");
            Method mtd = systemPropertiesCls.getMethod("get",
                    String.class);
            rom = (String) mtd.invoke(systemPropertiesCls, "ro.hw.customization");
        } catch (ClassNotFoundException e) {
            android.util.Log.e(TAG, "getRomStr error message = " + e.toString());
        } catch (IllegalAccessException ex) {
            android.util.Log.e(TAG, "getRomStr error message = " + ex.toString());
        } catch (IllegalArgumentException ex) {
            android.util.Log.e(TAG, "getRomStr error message = " + ex.toString());
        } catch (InvocationTargetException ex) {
            android.util.Log.e(TAG, "getRomStr error message = " + ex.toString());
        } catch (NoSuchMethodException ex) {
            android.util.Log.e(TAG, "getRomStr error message = " + ex.toString());
        } catch (Throwable th) {
            rom = null;
        }
        return "anyoffice".equals(rom);
    }
    /**
     * 获取SDK初始化是否成功
     *
     * @return SDK初始化成功返回true，否则返回false
     */
    public boolean sdkInitComplete() {
        return sdkInitCompleted;
    }

    /**
     * Calling this before init keeps init from installing its default log directory under the
     * workspace at level 3.
     */
    public synchronized boolean setLogParam(String logPath, int loglevel) {
        return com.huawei.anyoffice.sdk.log.Log.init(logPath, loglevel);
    }

    public synchronized boolean setLogLevel(int loglevel) {
        return com.huawei.anyoffice.sdk.log.Log.setLogLevel(loglevel);
    }

    /**
     * @param option SDK初始化选项。
     * @return 成功返回true, 失败返回false.
     * @brief 初始化SDK。
     */
    public synchronized boolean init(SDKContextOption option) {
        String logPath = com.huawei.anyoffice.sdk.log.Log.getLogPath();
        // A default log is set up only when no log path exists yet, so an earlier setLogParam call
        // wins.
        if (logPath == null || logPath.isEmpty()) {
            com.huawei.anyoffice.sdk.log.Log.init(workPath + File.separator + "log", 3);
        }

        // Certificates from the option and from the bundled asset folder are added to the trust
        // manager before any native setup runs.
        AnyOfficeTrustManager.addTrustCAs(option.getCerts());
        AnyOfficeTrustManager.addTrustAnyOfficeSrvCAs(getAnyOfficeSrvCA(option.getContext()));

        Log.i(TAG, "init with SDKeySwitch=" + option.isSDKeySwitch() + " TunnelSwitch=" + option.isTunnelSwitch());
        this.option = option;
        // Each switch from the option is pushed to native code here, before nativeInitEnv runs in
        // the delegated init.
        nativeSDKeySwitch(option.isSDKeySwitch());
        nativeSetEnableUnifiedAccountStatus(option.isEnableUnifiedAccount());
        nativeSetShouldShieldIntrannetOnCarrier(option.isShouldShieldIntrannetOnCarrier());
        nativeSetEnableMdmCheckStatus(option.isEnableSDKMdmCheck());
        nativeTunnelSwitch(option.isTunnelSwitch());
        nativeSetUseKMC(option.isUseKMC());
        Log.i(TAG, "init with KMC=" + option.isUseKMC());
        // With lock-at-init the timestamp is the current time; e.g. false gives initlocktime 0.
        if (true == option.isLockWhenInit()) {
            initlocktime = System.currentTimeMillis();
        } else {
            initlocktime = 0;
        }

        Log.i(TAG, "set LockWhenInit:" + option.isLockWhenInit() + " initlocktime:" + initlocktime);

        if (option.getupgradeExcludePath() != null) {
            // Each exclude path is passed to native code in a separate call; a null list is
            // skipped, and an empty list makes no calls.
            for (int i = 0; i < option.getupgradeExcludePath().size(); i++) {
                String temp = option.getupgradeExcludePath().get(i);
                Log.i(TAG, "SDK init begin getupgradeExcludePath path :" + temp);
                nativeSetUpgradeExcludePath(temp);
            }
        }
        if (option.getclearPath() != null) {
            for (int i = 0; i < option.getclearPath().size(); i++) {
                String temp = option.getclearPath().get(i);
                Log.i(TAG, "SDK init begin nativeSetClearPath temp path :" + temp);
                nativeSetClearPath(temp);
            }
        }


        // Must happen before the delegated init, which checks hookEnabled right after
        // nativeInitEnv.
        hookEnabled = option.getHookEnable();

        boolean result;

        // A non-empty user name selects the three-argument init with getWorkPath(); a null or
        // empty one selects the two-argument init, which reads the public workPath field and
        // passes a null user name.
        if (null != option.getUserName() && option.getUserName().length() > 0) {
            result = init(option.getContext(), option.getUserName(), option.getWorkPath());
        } else {
            result = init(option.getContext(), option.workPath);
        }

        // App VPN is turned on only when init succeeded and the option requests it, so a failed
        // init leaves it untouched.
        if ((true == result) && (option.isUseAppVPN()))
            nativeSetAppVPNEnabled(option.isUseAppVPN());

        return result;
    }

    /**
     * Builds X.509 certificates from every file in an asset subfolder and returns an empty list
     * when the folder lists no files. A CertificateException or IOException stops all remaining
     * files, but certificates already added are still returned.
     */
    private List<X509Certificate> getAnyOfficeSrvCA(Context context) {
        List<X509Certificate> certs = new ArrayList<X509Certificate>();

        InputStream stream = null;
        ByteArrayOutputStream byteStream = null;
        ByteArrayInputStream streamInput = null;

        try {
            String FILE_NAME_SRVCA_ASSET = "AnyOfficeSrvCA";
            // AssetManager.list gives the file names, but the bytes are then read as a classpath
            // resource under /assets/ with the same folder and name.
            String filenames[] = context.getAssets().list(FILE_NAME_SRVCA_ASSET);
            if (null == filenames || filenames.length <= 0) {
                Log.i(TAG, "SDKContext AnyOfficeSrvCA is not exist.");
                return certs;
            } else {
                for (int i = 0; i < filenames.length; i++) {
                    android.util.Log.e(TAG, "filenames=" + filenames[i]);

                    stream = this.getClass().getResourceAsStream("/assets/" + FILE_NAME_SRVCA_ASSET + "/" + filenames[i]);

                    byteStream = new ByteArrayOutputStream();
                    int len;
                    // Copies the resource one byte at a time into memory until read returns -1.
                    while ((len = stream.read()) != -1) {
                        byteStream.write(len);
                    }

                    byte[] raw = byteStream.toByteArray();
                    String base64 = new String(raw, "UTF-8");
                    streamInput = new ByteArrayInputStream(base64.getBytes("UTF-8"));
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    BufferedInputStream bis = new BufferedInputStream(streamInput);

                    // Looping while bytes remain lets one file carry several concatenated
                    // certificates; a file with two certificate blocks adds two list entries.
                    while (bis.available() > 0) {
                        Certificate cert = cf.generateCertificate(bis);
                        certs.add((X509Certificate) cert);
                    }

                    // Streams are closed per file because the next iteration reassigns these
                    // variables; the finally block handles whichever streams are still referenced
                    // when an exception ends the loop.
                    stream.close();
                    byteStream.close();
                    streamInput.close();
                }
            }
        } catch (CertificateException e) {
            Log.e(TAG, "SDKContext addCertFromStream " + e.getMessage());

        } catch (IOException e) {
            Log.e(TAG, "SDKContext get AnyOfficeSrvCA  Exception:" + e);
        } finally {
            try {
                if (null != stream) {
                    stream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "SDKContext get AnyOfficeSrvCA  close stream IOException:");
            }

            try {
                if (null != byteStream) {
                    byteStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "SDKContext get AnyOfficeSrvCA  close byteStream IOException:");
            }
            try{
                if (null != streamInput) {
                    streamInput.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "SDKContext get AnyOfficeSrvCA  close streamInput IOException:");
            }
        }
        return certs;

    }
    /**
     * @param context   Android上下文。
     * @param workspace 用户工作路径。
     * @return 成功返回true, 失败返回false.
     * @brief 使用指定工作路径初始化SDK。
     */
    public synchronized boolean init(Context context, String workspace) {
        String logPath = com.huawei.anyoffice.sdk.log.Log.getLogPath();
        if (logPath == null || logPath.isEmpty()) {
            // The default log directory is the workspace plus "/log" at level 3, set only when no
            // log path exists.
            com.huawei.anyoffice.sdk.log.Log.init(workspace + "/" + "log", 3);
        }

        // Delegates with a null user name to the full init.
        return init(context, null, workspace);
    }

    /**
     * @param context   Android上下文。
     * @param userName  用户名。
     * @param workspace 用户工作路径。
     * @return init SDK初始化是否成功
     * @brief 使用指定用户名和工作路径初始化SDK。
     */
    public synchronized boolean init(Context context, String userName, String workspace) {
        Log.i(TAG, "SDKContext init get externalfiledir");

        // 触发创建应用的外部文件目录
        context.getExternalFilesDir(null);

        // Below API 14 the method returns false before touching any state, so sdkInitCompleted
        // keeps its previous value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.e(TAG, "init failed for Android api version is " + Build.VERSION.SDK_INT + ", the lowest is " + Build.VERSION_CODES.ICE_CREAM_SANDWICH + ".");
            return false;
        }

        // The parent of the files directory is the app's data directory; it locates shared_prefs
        // files and is passed to native code as the library path.
        String filePath = context.getFilesDir().getParentFile().getAbsolutePath();

        String version = getCurVersion(context);
        // The saved version defaults to "-1", so a first run always mismatches. It then clears and
        // deletes the "bids" and "WIFI_MAC_ID" stores and saves the current version, so later
        // starts with the same version skip this block.
        if (!getSavedVersion(context).equals(version)) {
            context.getSharedPreferences("bids", Application.MODE_PRIVATE).edit().clear().commit();
            File bidXml = new File(filePath + "/shared_prefs/bids.xml");
            // A failed file delete is only logged; init continues.
            if (!bidXml.delete()) {
                Log.e(TAG, "init failed for Android api version is " + Build.VERSION.SDK_INT + ", delete error.");
            }
            context.getSharedPreferences("WIFI_MAC_ID", Application.MODE_PRIVATE).edit().clear().commit();
            bidXml = new File(filePath + "/shared_prefs/WIFI_MAC_ID.xml");
            if (!bidXml.delete()) {
                Log.e(TAG, "init failed for Android api version is " + Build.VERSION.SDK_INT + ", delete error.");
            }
            updateSavedVersion(context, version);
        }

        // The application context is what getAppContext later returns and what reset checks for
        // null.
        appContext = context.getApplicationContext();

        if (appContext == null) {
            sdkInitCompleted = false;
            return false;
        }

        // The receiver listens for screen-on and user-present broadcasts; each pass through here
        // registers a new receiver instance.
        mScreenOnReceiver = new ScreenOnReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        appContext.registerReceiver(mScreenOnReceiver, filter);
        String packageName = context.getPackageName();
        String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // workPath is set before the native call receives it.
        workPath = workspace;
        appContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                SDKMdm.contentObserver);

        // Arguments go in the order user name, workspace, package name, external storage root,
        // data directory; 0 means success.
        int ret = nativeInitEnv(userName, workPath, packageName, externalStoragePath, filePath);
        // Hooks are installed whenever the flag is set, even if nativeInitEnv failed; network
        // hooking is enabled before hookInit.
        if (hookEnabled) {
            Log.i(TAG, "Hook enabled, begin to init!");
            SDKContext.hookNetworkEnable();
            SDKContext.hookInit();
        }

        if (ret == 0) {
            // AppActivityManager is initialised only on native success.
            AppActivityManager.getInstance().init();
            sdkInitCompleted = true;
        } else {
            sdkInitCompleted = false;
        }

        return sdkInitCompleted;
    }

    public boolean uninit() {
        return true;
    }

    /**
     * @return 成功返回true, 失败返回false.
     * @brief 重置SDK.
     */
    public boolean reset() {
        // nativeResetEnv always runs first; the result is true only when it returns 0 and an
        // application context was set by an earlier init.
        return (nativeResetEnv() == 0) && (appContext != null);
    }

    /**
     * @return 获取SDK版本号
     * @brief 获取SDK版本号
     */
    public String getVersion() {
        String sdkVersion = nativeGetVersion();
        return sdkVersion;
    }

    /**
     * @return 返回Android上下文
     * @brief 返回Android上下文
     */
    public Context getAppContext() {
        return appContext;
    }

    public static String getOSVersion() {
        // No separator is inserted, so release 9 gives "Android9".
        String str = "Android" + Build.VERSION.RELEASE;
        return str;
    }

    public static int getOSSDKINT() {
        // Returns -1 below API 21 and 1 from API 21 up.
        if (Build.VERSION.SDK_INT < 21) {
            return -1;
        }
        return 1;
    }

    /**
     * 获取当前APP的上下文信息
     *
     * @return 当前Application，获取失败返回null
     */
    public Context getContext() {
        // Reaches the current Application through reflection on ActivityThread.currentApplication;
        // every reflection failure is logged and yields null.
        Application app = null;

        try {
            Method m = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            app = (Application) m.invoke(null, new Object[0]);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getContext ClassNotFoundException:" + e.getMessage());
            app = null;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getContext NoSuchMethodException:" + e.getMessage());
            app = null;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getContext IllegalAccessException:" + e.getMessage());
            app = null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getContext IllegalArgumentException:" + e.getMessage());
            app = null;
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getContext InvocationTargetException:" + e.getMessage());
            app = null;
        }

        return app;
    }

    public String getCurVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        String version = null;

        try {
            // Flag 0 requests only basic package info; an unknown package logs the stack and
            // returns null.
            info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, Arrays.toString(e.getStackTrace()));
        }
        return version;
    }

    public String getSavedVersion(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("sdkdata", Context.MODE_PRIVATE);
        // "-1" is the sentinel for a version never saved, which forces the reset in init.
        return mSharedPreferences.getString("version", "-1");
    }

    public void updateSavedVersion(Context context, String version) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("sdkdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("version", version);
        // commit writes synchronously, so the new version is on disk before init continues.
        mEditor.commit();
    }

    public static boolean upgradeData(String userName) {
        return nativeupgradeData(userName);
    }

    /**
     * @param ctx   上下文
     * @return true/false
     * @brief 初始化SDKey上下文
     */
    public boolean initsdkeyCtx(Context ctx, String name, String phone) {
        Log.i(TAG, "initsdkeyCtx: VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        // Above API 18 the external files directory is triggered first; success means the native
        // call returned 0.
        if (Build.VERSION.SDK_INT > 18) {
            ctx.getExternalFilesDir(null);
        }
        return (nativeInitSdkeyCtx(name, phone, ctx.getPackageName()) == 0);
    }

    /**
     * @param observer 观察者
     * @brief 设置观察者
     */
    public void addObserver(Observable observer) {
        // Holds a single Observable; a later call replaces the earlier one.
        observable = observer;
    }

    public Observable getObserver() {
        return observable;
    }

    /**
     * @param handler
     * @brief 注册SDK消息处理Handler
     */
    public void setMessageHandler(ISDKMessageHandler handler) {
        sdkMessageHandler = handler;
    }

    public ISDKMessageHandler getMessageHandler() {
        return sdkMessageHandler;
    }

    /**
     * @param msg
     * @brief 消息分发
     */
    public void sdkHandlerMessage(Message msg) {
        // Messages are dropped when no handler is registered.
        if (sdkMessageHandler != null) {
            sdkMessageHandler.handleMessage(msg);
        }
    }

    public boolean resetUser(String userName) {
        // Only a native return of 0 counts as success.
        int ret = nativeResetUser(userName);
        if (ret == 0) {
            return true;
        }
        return false;
    }

    public boolean isHookEnabled() {
        return hookEnabled;
    }

    public void setHookEnabled(boolean hookEnabled) {
        this.hookEnabled = hookEnabled;
    }

    /**
     * These static wrappers forward to native hooks; init calls hookNetworkEnable and then
     * hookInit when hooks are enabled.
     */
    public static void hookInit() {
        nativeHookInit();
    }

    public static void hookNetworkEnable() {
        nativeHookNetworkEnable();
    }

    public static void hookNetworkExceptionEnable(boolean enable) {
        nativeHookNetworkExceptionEnable(enable);
    }

    public static void hookSandboxEnable(boolean enable, String path) {
        nativeHookSandboxEnable(enable, path);
    }

    public SDKStrings.LANGUAGE_TYPE getLanguageType() {
        // Returns the cached choice, so later locale changes are ignored until setLanguageType is
        // called.
        if (null != languageType) {
            return languageType;
        }

        String country = Locale.getDefault().getCountry();

        // Matching uses contains on the default locale: zh with country MO, TW or HK gives
        // traditional Chinese, e.g. zh_TW gives HANT and zh_CN gives HANS; tr gives Turkish; fr_FR
        // or any other gives English.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            if (country.contains("MO") || country.contains("TW") || country.contains("HK")) {
                languageType = SDKStrings.LANGUAGE_TYPE.LANGUAGE_TYPE_ZH_HANT;
            } else {
                languageType = SDKStrings.LANGUAGE_TYPE.LANGUAGE_TYPE_ZH_HANS;
            }
        } else if(Locale.getDefault().getLanguage().contains("tr")){
            languageType = SDKStrings.LANGUAGE_TYPE.LANGUAGE_TYPE_TR;
        } else {
            languageType = SDKStrings.LANGUAGE_TYPE.LANGUAGE_TYPE_EN;
        }
        return languageType;
    }

    public void setLanguageType(SDKStrings.LANGUAGE_TYPE languageType) {
        // The argument must be non-null, since name() is called on it before the string tables are
        // switched.
        this.languageType = languageType;
        Log.i(TAG, "set language type: " + languageType.name());
        SDKStrings.switchLanguage(languageType);
    }

    public int getLanguageTypeforNative() {
        // Maps the cached type to the native code; e.g. Turkish matches none of the three checks
        // and returns 3.
        if (SDKStrings.LANGUAGE_TYPE.LANGUAGE_TYPE_ZH_HANS.equals(getLanguageType())) {
            return SDKContext.LANGUAGE_HANS; // 0;
        } else if (SDKStrings.LANGUAGE_TYPE.LANGUAGE_TYPE_ZH_HANT.equals(getLanguageType())) {
            return SDKContext.LANGUAGE_HANT; // 1;
        } else if (SDKStrings.LANGUAGE_TYPE.LANGUAGE_TYPE_EN.equals(getLanguageType())) {
            return SDKContext.LANGUAGE_ENGLISH; // 2;
        } else {
            return SDKContext.LANGUAGE_OTHER; // 3
        }
    }

    /**
     * @return api版本信息
     * @brief 获取api版本信息
     */
    private static native String nativeGetVersion();

    /**
     * @param userName      登录用户名。
     * @param workspace     用户工作目录。
     * @param packageName   应用包名。
     * @param shareFilePath sd卡路径。
     * @param librarPath    应用数据目录路径。
     * @return 成功返回0
     * @brief 初始化本地环境。
     */
    private static native int nativeInitEnv(String userName, String workspace,
                                            String packageName, String shareFilePath, String librarPath);

    /**
     * @return 成功返回0
     * @brief 重置环境。
     */
    private static native int nativeResetEnv();

    /**
     * @return 成功返回0
     * @brief 初始化SDKey上下文。
     */
    private static native int nativeInitSdkeyCtx(String workspace, String ifSDKey, String packageName);

    /**
     * @param name 需要清理的路径
     * @return 成功返回0
     */
    private static native int nativeSetClearPath(String name);

    /**
     * Called once per entry of the option's upgrade-exclude list from init(SDKContextOption).
     */
    private static native int nativeSetUpgradeExcludePath(String name);

    /**
     * @param name 用户名称
     * @return 成功返回true
     */
    private static native boolean nativeupgradeData(String name);

    /**
     * @param ifSDKey 是否开启SDKey
     */
    private static native void nativeSDKeySwitch(boolean ifSDKey);

    /**
     * @param newUserName 新用户名。
     * @return 成功返回0
     * @brief 重置用户名。
     */
    private static native int nativeResetUser(String newUserName);

    /**
     * The native setters from here to nativeSetAppVPNEnabled receive option flags during
     * init(SDKContextOption); their return values are ignored there.
     */
    private static native void nativeSetEnableMdmCheckStatus(boolean ifCheckMdm);

    private static native int nativeSetEnableUnifiedAccountStatus(boolean ifSetUnified);

    private static native int nativeSetShouldShieldIntrannetOnCarrier(boolean ifShield);

    private static native void nativeTunnelSwitch(boolean ifTunnel);

    private static native int nativeSetUseKMC(boolean ifUseKMC);

    private static native void nativeSetAppVPNEnabled(boolean ifVpnEnable);

    /**
     * 初始化钩子
     */
    private static native void nativeHookInit();

    /**
     * 开启网络请求hook
     */
    private static native void nativeHookNetworkEnable();

    /**
     * @param enable 是否开启
     */
    private static native void nativeHookNetworkExceptionEnable(boolean enable);

    /**
     * 开启/关闭沙盒工作模式
     * @param enable 是否开启
     * @param path 沙盒路径
     */
    private static native void nativeHookSandboxEnable(boolean enable, String path);
}
