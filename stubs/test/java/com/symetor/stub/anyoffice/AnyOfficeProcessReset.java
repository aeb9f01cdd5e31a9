/*
 * Part of the AnyOffice native host stand-in: every Robolectric test runs as a new process of the
 * app, so before each test the host and the SDK's static state start empty, as at a process start.
 * Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
package com.symetor.stub.anyoffice;

import com.huawei.anyoffice.sdk.AppActivityManager;
import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.lockscreen.AgentApplication;
import com.huawei.anyoffice.sdk.lockscreen.GestureManager;
import com.huawei.anyoffice.sdk.lockscreen.GesturePasswordActivity;
import com.huawei.anyoffice.sdk.network.NetStatusManager;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;
import com.huawei.svn.sdk.webview.SvnProxyServer;
import com.huawei.svn.sdk.webview.SvnWebViewProxy;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;

public class AnyOfficeProcessReset implements TestEnvironmentLifecyclePlugin {
    /**
     * Runs before the main looper exists. LoginAgent is left as it is: its class sets up a handler
     * on the main looper when first used, and each login replaces its parameters anyway.
     */
    @Override
    public void onSetupApplicationState() {
        AnyOfficeHost.reset();
        for (Class<?> singleton : new Class<?>[] {SDKContext.class, NetStatusManager.class,
                AppActivityManager.class, AgentApplication.class, SvnWebViewProxy.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(SvnWebViewProxy.class, "defaultUseSvn", true);
        ReflectionHelpers.setStaticField(SvnWebViewProxy.class, "policyBlackAddressList", null);
        ReflectionHelpers.setStaticField(SvnWebViewProxy.class, "policyWhiteAddressList", null);
        SvnProxyServer proxy = ReflectionHelpers.getStaticField(SvnProxyServer.class, "server");
        if (proxy != null) {
            proxy.shutdownServer();
            ServerSocket socket = ReflectionHelpers.getField(proxy, "serverSocket");
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // already closed
            }
            ReflectionHelpers.setStaticField(SvnProxyServer.class, "server", null);
        }
        ReflectionHelpers.setStaticField(SDKBaseActivity.class, "mTopActivity", null);
        ReflectionHelpers.setStaticField(SDKBaseActivity.class, "mHandle", null);
        SDKBaseActivity.setNotStartTimer(false);
        SDKBaseActivity.lastTouchTimer = 0;
        GestureManager.setIsOpenTask(false);
        GesturePasswordActivity.setActivityExist(false);
        GesturePasswordActivity.removeUnLcokListener();
        ReflectionHelpers.<Map<?, ?>>getStaticField(KeySpace.class, "memory").clear();
    }
}
