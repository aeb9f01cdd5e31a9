/*
 * Decides per URL whether WebView traffic should use the VPN tunnel, and points a WebView at a
 * local proxy server so that its requests take that tunnel. Address rules come from two sources:
 * per-instance app lists added through setExceptionAddressList, and static policy lists replaced
 * by the two policy update methods. isVpnAccess consults the app lists while the policy lists are
 * both unset or both empty, and the policy lists when both are set; when nothing matches it falls
 * back to a shared default. setWebViewUseSVN starts the local proxy once, then applies it through
 * one of five reflection routines chosen by the platform API level, each reaching into hidden
 * framework internals.
 */
package com.huawei.svn.sdk.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.webkit.WebView;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.SDKPolicy;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.log.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.HttpHost;

/**
 * 设置WebView是否使用SVN通道
 * 
 */

public final class SvnWebViewProxy {
    /**
     * Tri-state cache held in usel4vpn: INIT means the secure-transfer policy has not been read
     * yet, and USE and NOTUSE hold its result.
     */
    private static final int L4VPN_FLAG_INIT = 0;

    private static final int L4VPN_FLAG_USE = 1;

    private static final int L4VPN_FLAG_NOTUSE = 2;

    /**
     * Loopback address the WebView is pointed at; setWebViewUseSVN pairs it with the local proxy
     * server's port.
     */
    private static String LOCAL_HOST = "127.0.0.1";

    /**
     * Result of isVpnAccess when no list matches; it is shared by all callers and passed to
     * SDKContext after each list change. No code here sets it back to true once a white list has
     * made it false.
     */
    private static boolean defaultUseSvn = true;

    /**
     * Created lazily by getInstance; the private constructor makes that the only way to obtain an
     * object.
     */
    private static SvnWebViewProxy instance;

    private static String LOG_TAG = "ProxyServer";

    /**
     * Policy lists are static and start as null. Each policy update replaces its list with a fresh
     * one holding at most one combined pattern, so a later update discards the earlier rules.
     */
    private static List<Pattern> policyBlackAddressList;

    private static List<Pattern> policyWhiteAddressList;

    /**
     * App lists are per instance and only grow: each successful setExceptionAddressList call
     * appends one combined pattern, and nothing here removes them.
     */
    private List<Pattern> blackAddressList;

    private List<Pattern> whiteAddressList;

    /**
     * Port of the local proxy server; it stays 0 until startProxyServer succeeds, and
     * setWebViewUseSVN treats 0 as not started.
     */
    private int localPort = 0;

    private boolean isRunning = false;

    /**
     * Cached secure-transfer decision, read from SDKPolicy on the first isVpnAccess call that gets
     * past authentication and never refreshed after that.
     */
    private int usel4vpn = L4VPN_FLAG_INIT;

    static {
        // 加载动态库
        java.lang.System.loadLibrary("svnapi");
        // Both native libraries load once, when the class is initialized; if either cannot be
        // loaded, initialization fails and the class cannot be used.
        java.lang.System.loadLibrary("anyofficesdk");
    }

    private SvnWebViewProxy() {
        blackAddressList = new ArrayList<Pattern>();
        whiteAddressList = new ArrayList<Pattern>();
    }

    /**
     * Creates the object on the first call and returns that same object afterwards, so every
     * caller shares its app lists and proxy state.
     */
    public static SvnWebViewProxy getInstance() {
        if (instance == null) {
            instance = new SvnWebViewProxy();
        }
        return instance;
    }

    /*
     * @brief 设置例外地址列表
     * @param default_use_svn
     * @param exceptionAddress: 例外地址列表，多个用“;”分割，地址中的"." 、"*"将作为正则表达式处理
     * @return 成功返回true,否则返回false
     */
    public boolean setExceptionAddressList(boolean default_use_svn, String exceptionAddress) {
        // Null or blank input adds nothing and still reports success, without changing the default
        // or notifying SDKContext.
        if (exceptionAddress == null || exceptionAddress.trim().isEmpty()) {
            return true;
        }
        // change the format to Pattern with .* wildcard
        String exceptionAddressPattern = exceptionAddress.replace(";", "|");
        // The order matters: '.' is escaped before '*' becomes '.*', otherwise the dot inserted
        // for the wildcard would be escaped too. Example: "a.com;*.b.org" becomes
        // "a\.com|.*\.b\.org".
        exceptionAddressPattern = exceptionAddressPattern.replace(".", "\\.");
        exceptionAddressPattern = exceptionAddressPattern.replace("*", ".*");
        Pattern fp;
        try {
            // All addresses are compiled into one case-insensitive alternation. Other regex
            // characters in the input pass through unchanged, and a compile failure returns false
            // with no list changed.
            fp = Pattern.compile(exceptionAddressPattern, Pattern.CASE_INSENSITIVE);
        } catch (Exception ex) {
            return false;
        }
        // True adds the pattern to the black list, whose matches bypass the VPN. False adds it to
        // the white list and makes the default false, so that only matching URLs use the VPN.
        if (default_use_svn) {
            blackAddressList.add(fp);
        } else {
            whiteAddressList.add(fp);
            defaultUseSvn = default_use_svn;
        }
        // SDKContext receives the current default after each successful addition, including black
        // list additions, where the default is unchanged.
        SDKContext.hookNetworkExceptionEnable(defaultUseSvn);
        return true;
    }

    /**
     * @brief 更新策略中的黑名单列表
     * @param default_use_svn：预留字段 exceptionAddress：地址列表
     */
    public static void updateBlackListByPolicy(String exceptionAddress, int default_use_svn) {
        Log.i(LOG_TAG, "isVpnAccess: Policy BlackList=" + exceptionAddress);
        // The int parameter is not read. The list is replaced first, so empty input or an invalid
        // pattern still leaves an empty, non-null policy black list, which changes which lists
        // isVpnAccess consults.
        policyBlackAddressList = new ArrayList<Pattern>();
        if (exceptionAddress == null || exceptionAddress.trim().isEmpty()) {
            Log.i(LOG_TAG, "isVpnAccess: exceptionAddress is null");
            return;
        }
        // change the format to Pattern with .* wildcard
        String exceptionAddressPattern = exceptionAddress.replace(";", "|");
        // Same conversion as setExceptionAddressList. Only PatternSyntaxException is caught here,
        // so other runtime errors reach the caller.
        exceptionAddressPattern = exceptionAddressPattern.replace(".", "\\.");
        exceptionAddressPattern = exceptionAddressPattern.replace("*", ".*");
        Pattern fp;
        try {
            fp = Pattern.compile(exceptionAddressPattern, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException ex) {
            Log.i(LOG_TAG, "isVpnAccess: exceptionAddressPattern compile Exception:" + ex);
            return;
        }
        policyBlackAddressList.add(fp);
        // Unlike the white list update, this leaves the default as it is and only passes it on to
        // SDKContext.
        SDKContext.hookNetworkExceptionEnable(defaultUseSvn);
    }

    /**
     * @brief 更新策略中的白名单列表
     * @param default_use_svn：预留字段 exceptionAddress：地址列表
     */
    public static void updateWhiteListByPolicy(String exceptionAddress, int default_use_svn) {
        Log.i(LOG_TAG, "isVpnAccess: Policy WhiteList=" + exceptionAddress);
        // Replaced before validation, exactly as in the black list update, so a failed update
        // still leaves an empty, non-null white list.
        policyWhiteAddressList = new ArrayList<Pattern>();
        if (exceptionAddress == null || exceptionAddress.trim().isEmpty()) {
            Log.i(LOG_TAG, "isVpnAccess: exceptionAddress is null");
            return;
        }
        // change the format to Pattern with .* wildcard
        String exceptionAddressPattern = exceptionAddress.replace(";", "|");
        exceptionAddressPattern = exceptionAddressPattern.replace(".", "\\.");
        exceptionAddressPattern = exceptionAddressPattern.replace("*", ".*");
        Pattern fp;
        try {
            fp = Pattern.compile(exceptionAddressPattern, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException ex) {
            Log.i(LOG_TAG, "isVpnAccess: exceptionAddressPattern compile Exception:" + ex);
            return;
        }
        policyWhiteAddressList.add(fp);
        // The list always holds the pattern just added, so a successful white list update always
        // sets the default to false: URLs outside the white list then bypass the VPN.
        if (!policyWhiteAddressList.isEmpty()) {
            defaultUseSvn = false;
        }
        SDKContext.hookNetworkExceptionEnable(defaultUseSvn);
    }

    /*
     * @brief 判断指定的地址是否需要使用VPN通道
     * @param url: http地址，如:https://youtube.com:8081/movie/index.html
     * @return 如果需要使用VPN通道返回true，否则返回false
     */
    public boolean isVpnAccess(String url) {
        Log.i(LOG_TAG, "isVpnAccess: host =" + url);
        // Null, blank and "about:blank" URLs never use the VPN, and they are rejected before the
        // policy is queried.
        if (url == null || url.trim().length() == 0 || url.equals("about:blank")) {
            Log.i(LOG_TAG, "isVpnAccess: host is null");
            return false;
        }
        // The policy is queried only while the flag is INIT. If the user is not authenticated, the
        // URL is routed through the VPN and the flag stays INIT, so the query is repeated on the
        // next call.
        if (usel4vpn == L4VPN_FLAG_INIT) {
            try {
                usel4vpn = SDKPolicy.getInstance().useSecureTransfer() == true ? L4VPN_FLAG_USE : L4VPN_FLAG_NOTUSE;
            } catch (UserNotAuthenticatedException e) {
                Log.e(LOG_TAG, "isVpnAccess " + e.getMessage());
                return true;
            }
        }
        // When secure transfer is off, no list is consulted and every URL bypasses the VPN.
        if (L4VPN_FLAG_NOTUSE == usel4vpn) {
            Log.i(LOG_TAG, "isVpnAccess: not use");
            return false;
        }
        if ((null == policyBlackAddressList && null == policyWhiteAddressList)
                || (null != policyBlackAddressList && policyBlackAddressList.isEmpty() && null != policyWhiteAddressList && policyWhiteAddressList
                        .isEmpty())) {
            // 先判断黑名单
            for (Pattern blackAddPattern : blackAddressList) {
                Matcher m = blackAddPattern.matcher(url);

                if (m.matches()) {
                    Log.i(LOG_TAG, "isVpnAccess: match app blacklist, not use l4vpn");
                    return false;
                }
            }
            // 再判断白名单
            for (Pattern whiteAddPattern : whiteAddressList) {
                Matcher m = whiteAddPattern.matcher(url);

                if (m.matches()) {
                    Log.i(LOG_TAG, "isVpnAccess: match app whitelist, use l4vpn");
                    return true;
                }
            }
        } else {
            // The policy lists are used only when both are non-null. If only one of the policy
            // update methods has been called, neither list is checked and the default decides.
            if (null != policyBlackAddressList && null != policyWhiteAddressList) {
                // 先判断黑名单
                for (Pattern policyBlackAddPattern : policyBlackAddressList) {
                    Matcher m = policyBlackAddPattern.matcher(url);

                    if (m.matches()) {
                        Log.i(LOG_TAG, "isVpnAccess: match policy blacklist, not use l4vpn");
                        return false;
                    }
                }
                // 再判断白名单
                for (Pattern policyWhiteAddPattern : policyWhiteAddressList) {
                    Matcher m = policyWhiteAddPattern.matcher(url);

                    if (m.matches()) {
                        Log.i(LOG_TAG, "isVpnAccess: match policy whitelist, use l4vpn");
                        return true;
                    }
                }
            }

        }
        // Reached when no pattern matched: the result is true while only black lists have been
        // configured, and false once any white list has been added.
        Log.i(LOG_TAG, "isVpnAccess: use default " + defaultUseSvn);
        return defaultUseSvn;
    }

    /**
     *
     * 设置WebView组件是否使用SVN网络通道。
     * 
     * @param webview
     *            需要设置代理的WebView对象
     *
     * @return 如果WebView配置通过SVN网关后返回true，否则返回false
     * 
     */

    public boolean setWebViewUseSVN(WebView webview) {
        boolean result;
        // When SDKContext reports the hook as enabled, the WebView is left unchanged and success
        // is reported without starting the proxy.
        if (SDKContext.getInstance().getHookEnable()) {
            Log.i(LOG_TAG, "setwebview proxy hook enable");
            return true;
        }
        // The server must be started first, because the port used just below is read from
        // localPort, which startProxyServer sets.
        startProxyServer(webview.getContext());
        if (localPort == 0) {
            Log.e(LOG_TAG, "setwebview proxy server not started");
            return false;
        }
        result = setWebViewProxyP(webview, LOCAL_HOST, localPort);
        Log.i(LOG_TAG, "setwebview proxy result:" + result);
        return result;
    }

    private void startProxyServer(Context context) {
        // The server is started at most once per process. isRunning is not set on an init error,
        // so a failed start is retried on the next call.
        if (true == this.isRunning) {
            return;
        }
        // 初始化SVNProxyServer
        SvnProxyServer svnproxy = SvnProxyServer.getInstance().init(true, context);
        if (svnproxy == null) {
            return;
        }

        if (svnproxy.isInitError()) {
            Log.e(LOG_TAG, "svnproxyserver init err: " + svnproxy.getErrorMessage());
            return;
        } else {
            // 启动SVNProxyServer
            new Thread(svnproxy).start();
            localPort = svnproxy.getPort();
        }
        this.isRunning = true;

        Log.i(LOG_TAG, "startProxyServer is begin");
        try {
            // The caller blocks for one second after the start. An interrupt only cuts the wait
            // short and is logged; the start still counts as done.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "startProxyServer " + e.getMessage());
        }
        Log.i(LOG_TAG, "startProxyServer is end");
    }

    private static boolean setWebViewProxyP(WebView webview, String address, int port) {
        // Chooses a routine by API level: up to 13, 14 to 15, 16 to 18, 19 to 25, then 26 and
        // above. Example: SDK_INT 21 fails the first three tests and takes the KitKat path.
        if (Build.VERSION.SDK_INT <= 13) {
            return setProxyUpToHCp(webview, address, port);
        }
        if (Build.VERSION.SDK_INT <= 15) {
            return setProxyLevel15(webview, address, port);
        }
        if (Build.VERSION.SDK_INT <= 18) {
            return setProxyLevel16lus(webview, address, port);
        }
        if (Build.VERSION.SDK_INT < 26) {
            return setProxyKitKat(webview, address, port);
        }
        // On 26 and above the result is false when the receivers could not be reached.
        return SvnWebViewProxy.setProxyForChrome(SDKContext.getInstance().getAppContext(), address, "" + port);
    }

    /**
     * Reads a field that may be non-public by lifting the access check for the read, then
     * restoring the previous accessibility flag.
     */
    private static Object getFieldValueSafely(Field field, Object classInstance) throws IllegalArgumentException,
            IllegalAccessException {
        boolean oldAccessibleValue = field.isAccessible();
        field.setAccessible(true);
        Object result = field.get(classInstance);
        field.setAccessible(oldAccessibleValue);
        return result;
    }

    private static boolean setProxyUpToHCp(WebView webview, String host, int port) {
        Log.d(LOG_TAG, "Setting proxy with <= 3.2 API.");

        // The proxy is stored as an HttpHost in the request queue of the network object obtained
        // from the WebView's context.
        HttpHost p = new HttpHost(host, port);

        Class<?> networkClass;
        Object networkObj;
        try {
            networkClass = Class.forName("android.webkit.Network");
            if (networkClass == null) {
                Log.e(LOG_TAG, "failed to get class for android.webkit.Network");
                return false;
            }
            // getInstance is invoked as a static method, with the WebView's context as its
            // argument.
            Method m = networkClass.getMethod("getInstance", Context.class);
            networkObj = m.invoke((Object) networkClass, webview.getContext());
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "error getting network: " + e.getMessage());
            return false;
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "error getting network: " + e.getMessage());
            return false;
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "error getting network: " + e.getMessage());
            return false;
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "error getting network: " + e.getMessage());
            return false;
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "error getting network: " + e.getMessage());
            return false;
        }
        if (networkObj == null) {
            Log.e(LOG_TAG, "error getting network: network is null");
            return false;
        }
        Object requestQueueObj;
        try {
            // mRequestQueue is read from the network object, and mProxyHost is then written into
            // that queue; each reflective failure is logged and returns false.
            Field requestQueueField = networkClass.getDeclaredField("mRequestQueue");
            requestQueueObj = getFieldValueSafely(requestQueueField, networkObj);
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "error getting field value " + e.getMessage());
            return false;
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "error getting field value " + e.getMessage());
            return false;
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "error getting field value " + e.getMessage());
            return false;
        }
        if (requestQueueObj == null) {
            Log.e(LOG_TAG, "Request queue is null");
            return false;
        }

        Field proxyHostField;
        try {
            Class<?> requestQueueClass = Class.forName("android.net.http.RequestQueue");
            proxyHostField = requestQueueClass.getDeclaredField("mProxyHost");
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "error getting proxy host field" + e.getMessage());
            return false;
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "error getting proxy host field" + e.getMessage());
            return false;
        }

        // The finally block restores the field's accessibility whether or not the write succeeded.
        boolean temp = proxyHostField.isAccessible();
        proxyHostField.setAccessible(true);
        try {
            proxyHostField.set(requestQueueObj, p);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "error setting proxy host" + e.getMessage());
            return false;
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "error setting proxy host" + e.getMessage());
            return false;
        } finally {
            proxyHostField.setAccessible(temp);
        }

        Log.d(LOG_TAG, "Setting proxy with <= 3.2 API successful!");
        return true;
    }

    private static boolean setProxyLevel15(WebView webview, String host, int port) {
        try {
            Log.d(LOG_TAG, "Setting proxy with 4.0 API.");
            // Walks WebView.mWebViewCore, then WebViewCore.mBrowserFrame, then
            // BrowserFrame.sJavaBridge, and calls updateProxy on the bridge with a ProxyProperties
            // object built from host and port.
            Class<?> jwebCoreJavaBridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Class<?> proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            Class[] updateProxyTypeArgs = { proxyPropertiesClass };

            Method updateProxyInstance = jwebCoreJavaBridgeClass.getDeclaredMethod("updateProxy", updateProxyTypeArgs);

            Class<?> webviewClass = Class.forName("android.webkit.WebView");
            Field mWebViewCoreField = webviewClass.getDeclaredField("mWebViewCore");
            Object mWebViewCoreFieldInstance = getFieldValueSafely(mWebViewCoreField, webview);

            Class<?> webViewCoreClass = Class.forName("android.webkit.WebViewCore");
            Field mBrowserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");
            Object mBrowserFrame = getFieldValueSafely(mBrowserFrameField, mWebViewCoreFieldInstance);

            Class<?> browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            Field sJavaBridgeField = browserFrameClass.getDeclaredField("sJavaBridge");
            Object sJavaBridge = getFieldValueSafely(sJavaBridgeField, mBrowserFrame);
            // Only the bridge object is checked for null. The first caught reflective exception is
            // logged, and the method then falls through to the final return false.
            if (null == sJavaBridge) {
                Log.e(LOG_TAG, "get object failed");
                return false;
            }
            Class[] proxyPropertiesTypeArgs = { String.class, int.class, String.class };
            Constructor<?> proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(proxyPropertiesTypeArgs);
            Object[] proxyPropertiesArgs = { host, port, null };
            Object proxyPropertiesObj = proxyPropertiesConstructor.newInstance(proxyPropertiesArgs);
            updateProxyInstance.invoke(sJavaBridge, proxyPropertiesObj);

            Log.d(LOG_TAG, "Setting proxy with 4.0 API successful!");
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "failed to set HTTP proxy: " + e);
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "failed to set HTTP proxy: " + e);
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "failed to set HTTP proxy: " + e);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "failed to set HTTP proxy: " + e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "failed to set HTTP proxy: " + e);
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "failed to set HTTP proxy: " + e);
        } catch (InstantiationException e) {
            Log.e(LOG_TAG, "failed to set HTTP proxy: " + e);
        }
        return false;
    }

    private static boolean setProxyLevel16lus(WebView webview, String host, int port) {
        Log.d(LOG_TAG, "Setting proxy with >= 4.1 API.");
        try {
            // Follows the same chain as the API 15 routine, but starts from the WebViewClassic
            // returned by its static fromWebView, which is invoked with a null receiver.
            Class<?> webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
            Class<?> webViewClass = Class.forName("android.webkit.WebView");
            Method webviewClassicFromWebViewMethod = webViewClassicClass.getDeclaredMethod("fromWebView", webViewClass);
            Object webViewClassic = webviewClassicFromWebViewMethod.invoke(null, webview);

            Field mWebViewCoreField = webViewClassicClass.getDeclaredField("mWebViewCore");
            Object mWebViewCoreFieldInstance = getFieldValueSafely(mWebViewCoreField, webViewClassic);

            Class<?> webViewCoreClass = Class.forName("android.webkit.WebViewCore");
            Field mBrowserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");
            Object mBrowserFrame = getFieldValueSafely(mBrowserFrameField, mWebViewCoreFieldInstance);

            Class<?> browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            Field sJavaBridgeField = browserFrameClass.getDeclaredField("sJavaBridge");
            Object sJavaBridge = getFieldValueSafely(sJavaBridgeField, mBrowserFrame);

            // ProxyProperties and updateProxy are looked up only after the bridge has been read,
            // so a missing class or method is reported only once the field walk has succeeded.
            Class<?> proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            Class<?>[] proxyPropertiesParameterTypes = { String.class, int.class, String.class };
            Constructor<?> proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(proxyPropertiesParameterTypes);

            Class<?> jwebCoreJavaBridgeClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Class<?>[] updateProxyParameterTypes = { proxyPropertiesClass };
            Method updateProxyInstance = jwebCoreJavaBridgeClass.getDeclaredMethod("updateProxy", updateProxyParameterTypes);

            Object[] proxyPropertiesArgs = { host, port, null };
            Object proxyPropertiesInstance = proxyPropertiesConstructor.newInstance(proxyPropertiesArgs);
            updateProxyInstance.invoke(sJavaBridge, proxyPropertiesInstance);
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "Setting proxy with >= 4.1 API failed with error: " + e.getMessage());
            return false;
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "Setting proxy with >= 4.1 API failed with error: " + e.getMessage());
            return false;
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "Setting proxy with >= 4.1 API failed with error: " + e.getMessage());
            return false;
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "Setting proxy with >= 4.1 API failed with error: " + e.getMessage());
            return false;
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "Setting proxy with >= 4.1 API failed with error: " + e.getMessage());
            return false;
        } catch (InstantiationException e) {
            Log.e(LOG_TAG, "Setting proxy with >= 4.1 API failed with error: " + e.getMessage());
            return false;
        }

        // Reached only when the proxy update was invoked without error.
        Log.d(LOG_TAG, "Setting proxy with >= 4.1 API successful!");
        return true;
    }

    private static boolean setProxyKitKat(WebView webview, String address, int port) {
        Context appContext = SDKContext.getInstance().getAppContext();
        // The JVM proxy properties for both http and https are set before any reflection and
        // remain set even if the rest fails.
        System.setProperty("http.proxyHost", address);
        System.setProperty("http.proxyPort", port + "");
        System.setProperty("https.proxyHost", address);
        System.setProperty("https.proxyPort", port + "");

        try {
            Class applictionClass = Class.forName("android.app.Application");
            // mLoadedApk is read from the application context, then mReceivers from the loaded
            // APK: a map whose values are maps keyed by registered receiver objects.
            Field mLoadedApkField = applictionClass.getField("mLoadedApk");
            mLoadedApkField.setAccessible(true);

            Object mloadedApk = mLoadedApkField.get(appContext);
            Class loadedApkClass = Class.forName("android.app.LoadedApk");
            Field mReceiversField = loadedApkClass.getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);

            Map receivers = (Map) mReceiversField.get(mloadedApk);

            for (Object receiverMap : receivers.values()) {
                Log.e(LOG_TAG, "setProxyKitKat : enter preceivers" + receiverMap.toString());
                for (Object receiver : ((Map) receiverMap).keySet()) {
                    Log.e(LOG_TAG, "setProxyKitKat : enter receiverMap" + receiver.toString());
                    Class clazz = receiver.getClass();
                    // A receiver is matched when its class name contains "ProxyChangeListener";
                    // each match has its onReceive called directly with a PROXY_CHANGE intent
                    // carrying the new proxy.
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Log.e(LOG_TAG, "setProxyKitKat : enter clazz" + clazz.toString());
                        Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
                        // The proxy class depends on the API level: level 19 uses ProxyProperties,
                        // and levels 20 to 25 use ProxyInfo.
                        Class proClass = Class.forName((Build.VERSION.SDK_INT > 19) ? "android.net.ProxyInfo"
                                : "android.net.ProxyProperties");
                        final Constructor<?> proxyConstructor = proClass.getConstructor(String.class, int.class,
                                String.class);
                        proxyConstructor.setAccessible(true);
                        Object proxyProperties = proxyConstructor.newInstance(address, port, null);
                        intent.putExtra("proxy", (Parcelable) proxyProperties);
                        onReceiveMethod.invoke(receiver, appContext, intent);
                    }
                }

            }
        } catch (RuntimeException e) {
            // RuntimeException is caught too, which covers failed casts of the receiver maps or of
            // the proxy object; every failure returns false.
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        } catch (InstantiationException e) {
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        }
        // True also when no matching receiver was found; it only means that no reflective step
        // failed.
        return true;
    }

    /**
     * Used for API 26 and above, and also callable directly. It takes the port as a string and
     * sets the same JVM proxy properties as the KitKat routine.
     */
    public static boolean setProxyForChrome(Context appContext, String address, String port) {
        System.setProperty("http.proxyHost", address);
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", address);
        System.setProperty("https.proxyPort", port);

        try {
            Class applictionClass = Class.forName("android.app.Application");
            Class loadedApkClass = Class.forName("android.app.LoadedApk");
            // Unlike the KitKat routine, mLoadedApk is looked up as a declared field of
            // Application, and both receiver maps are cast to ArrayMap.
            Field mLoadedApkField = applictionClass.getDeclaredField("mLoadedApk");
            Field mReceiversField = loadedApkClass.getDeclaredField("mReceivers");
            mLoadedApkField.setAccessible(true);
            mReceiversField.setAccessible(true);

            Object mloadedApk = mLoadedApkField.get(appContext);
            ArrayMap receivers = (ArrayMap) mReceiversField.get(mloadedApk);
            for (Object receiverMap : receivers.values()) {
                for (Object receiver : ((ArrayMap) receiverMap).keySet()) {
                    if (receiver == null)
                        continue;
                    Class clazz = receiver.getClass();
                    // A receiver is selected when any of its own declared fields has a type whose
                    // name contains "ProxyChangeListener"; onReceive is then invoked once for each
                    // such field.
                    Field[] fields = clazz.getDeclaredFields();
                    for (Field field : fields) {
                        if (field.getType().getName().contains("ProxyChangeListener")) {
                            Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                            // The intent carries only the PROXY_CHANGE action, with no proxy
                            // extra, unlike the one built in the KitKat routine.
                            Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
                            onReceiveMethod.invoke(receiver, appContext, intent);
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // Only the checked reflective exceptions are caught here; each is logged and returns
            // false.
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "setProxyKitKat : " + e.getMessage());
            return false;
        }
        // True means every reflective step ran; it does not show that any receiver was found.
        return true;
    }

}
