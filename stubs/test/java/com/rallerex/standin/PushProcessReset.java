/*
 * Part of the push server stand-in's test set-up: every Robolectric test runs as a new process of
 * the app, so before each test the push SDK's static state (and the app's push table flag) starts
 * empty, as at a process start. A push service left running by the last test is shut down.
 * Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
package com.rallerex.standin;

import com.rallerex.android.push.api.PushApplication;
import com.rallerex.android.push.api.PushManager;
import com.rallerex.android.push.transceiver.PushSDK;
import com.rallerex.push.tool.PrefsUtil;
import com.symetor.ecpmobile.ecp.im.IMMsgUtils;
import com.symetor.screen.tool.KeepLiveManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

public class PushProcessReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        PushSDK.destory();
        PushManager.clearLocalSign();
        for (Class<?> singleton : new Class<?>[] {PushManager.class, PushApplication.class, PrefsUtil.class,
                KeepLiveManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(PushManager.class, "context", null);
        ReflectionHelpers.setStaticField(PushManager.class, "callBack", null);
        ReflectionHelpers.setStaticField(PushManager.class, "reciever", null);
        ReflectionHelpers.setStaticField(PushManager.class, "netStatusCode", -1);
        ReflectionHelpers.setStaticField(PushApplication.class, "intent", null);
        Class<?> bundler = ReflectionHelpers.loadClass(PushProcessReset.class.getClassLoader(),
                "com.rallerex.android.push.transceiver.Bundler");
        ReflectionHelpers.setStaticField(bundler, "instance", null);
        ReflectionHelpers.setStaticField(bundler, "endpoints", null);
        ReflectionHelpers.setStaticField(bundler, "device", null);
        ReflectionHelpers.setStaticField(bundler, "available", false);
        ReflectionHelpers.setStaticField(IMMsgUtils.class, "inited", false);
    }
}
