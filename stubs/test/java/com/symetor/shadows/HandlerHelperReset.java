/*
 * Test set-up: every Robolectric test runs as a new process of the app, so the app's message bus
 * (ecpmobilecore.HandlerHelper) starts each test with no listeners, and a screen an earlier test
 * left open takes none of this test's messages. Registered in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
package com.symetor.shadows;

import com.symetor.ecpmobilecore.HandlerHelper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class HandlerHelperReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.<List<?>>getField(HandlerHelper.getInstance(), "mListeners").clear();
    }
}
