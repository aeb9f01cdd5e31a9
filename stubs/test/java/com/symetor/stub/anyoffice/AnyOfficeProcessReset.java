/*
 * Part of the AnyOffice native host stand-in: every Robolectric test runs as a new process of the
 * app, so before each test the host and the static state of the SDK and of the app's AnyOfficeUtil
 * start as at a process start. Registered in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
package com.symetor.stub.anyoffice;

import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.svn.sdk.webview.SvnProxyServer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

public class AnyOfficeProcessReset implements TestEnvironmentLifecyclePlugin {
    private static final String SDK = "com.huawei.anyoffice.sdk.";

    /**
     * Runs before the application and the main looper exist, so a class not used yet is left alone:
     * setting up its statics now would run its initialiser too early (LoginAgent makes a handler on
     * the main looper, AnyOfficeUtil reads the app's settings).
     */
    @Override
    public void onSetupApplicationState() {
        AnyOfficeHost.reset();
        for (String singleton : new String[] {SDK + "SDKContext", SDK + "login.LoginAgent", SDK + "network.NetStatusManager",
                SDK + "AppActivityManager", SDK + "lockscreen.AgentApplication", "com.huawei.svn.sdk.webview.SvnWebViewProxy"}) {
            set(singleton, "instance", null);
        }
        set("com.huawei.svn.sdk.webview.SvnWebViewProxy", "defaultUseSvn", true);
        set("com.huawei.svn.sdk.webview.SvnWebViewProxy", "policyBlackAddressList", null);
        set("com.huawei.svn.sdk.webview.SvnWebViewProxy", "policyWhiteAddressList", null);
        if (initialized("com.huawei.svn.sdk.webview.SvnProxyServer")) {
            SvnProxyServer proxy = ReflectionHelpers.getStaticField(SvnProxyServer.class, "server");
            if (proxy != null) {
                proxy.shutdownServer();
                try {
                    ServerSocket socket = ReflectionHelpers.getField(proxy, "serverSocket");
                    socket.close();
                } catch (IOException | RuntimeException e) {
                    // not listening
                }
                ReflectionHelpers.setStaticField(SvnProxyServer.class, "server", null);
            }
        }
        set(SDK + "ui.SDKBaseActivity", "mTopActivity", null);
        set(SDK + "ui.SDKBaseActivity", "mHandle", null);
        set(SDK + "ui.SDKBaseActivity", "notStartTimer", false);
        set(SDK + "ui.SDKBaseActivity", "lastTouchTimer", 0L);
        set(SDK + "lockscreen.GestureManager", "isOpenTask", false);
        set(SDK + "lockscreen.GesturePasswordActivity", "isActivityExist", false);
        set(SDK + "lockscreen.GesturePasswordActivity", "finishedListener", null);
        if (initialized(SDK + "keyspace.KeySpace")) {
            ReflectionHelpers.<Map<?, ?>>getStaticField(KeySpace.class, "memory").clear();
        }
        String util = "com.symetor.ecpmobile.ecp.utils.AnyOfficeUtil";
        if (initialized(util)) {
            Object instance = ReflectionHelpers.getStaticField(load(util), "instance");
            ReflectionHelpers.setField(instance, "init_flag", -1);
            ReflectionHelpers.setField(instance, "loginStatus", 0);
            ReflectionHelpers.setField(instance, "loginParam", null);
            ReflectionHelpers.setField(instance, "context", null);
            ReflectionHelpers.setField(instance, "jump_anyoffice", false);
            ReflectionHelpers.setField(instance, "sendMsg", true);
        }
    }

    private static void set(String className, String field, Object value) {
        if (initialized(className)) {
            ReflectionHelpers.setStaticField(load(className), field, value);
        }
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className, false, AnyOfficeProcessReset.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Whether the class has been set up in this sandbox (used by an earlier test). */
    @SuppressWarnings({"deprecation", "removal"})
    private static boolean initialized(String className) {
        Class<?> c = load(className);
        if (c == null) {
            return false;
        }
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            return !((sun.misc.Unsafe) f.get(null)).shouldBeInitialized(c);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
