/*
 * Stand-in for React Native (com.facebook.react, an engine we do not rebuild: its JS runtime and
 * native libraries are not to be had here): only the members RNVC and the com.symetor.rn bridge call.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Loads the JS bundle file and makes the native modules of its packages for the application
 * context. There is no JS engine here: starting an application checks that the bundle registers
 * it (AppRegistry.registerComponent), and the JS side's calls reach the modules through
 * getCurrentReactContext().getNativeModule(..).
 */
public class ReactInstanceManager {
    private final ReactInstanceManagerBuilder config;
    private ReactApplicationContext currentContext;
    private String bundleSource;
    private LifecycleState lifecycleState;
    /** The screen of the root view the application runs in. */
    Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonImpl;

    ReactInstanceManager(ReactInstanceManagerBuilder config) {
        this.config = config;
        this.lifecycleState = config.initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Loads the bundle and creates the context with every package's native modules. */
    void createReactContext() {
        try {
            bundleSource = new String(Files.readAllBytes(new File(config.jsBundleFile).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load script from file " + config.jsBundleFile, e);
        }
        ReactApplicationContext context = new ReactApplicationContext(config.application);
        for (ReactPackage p : config.packages) {
            for (NativeModule m : p.createNativeModules(context)) {
                context.registerNativeModule(m);
            }
        }
        currentContext = context;
    }

    /** Runs the application the bundle registered under moduleName with its initial properties. */
    void runApplication(String moduleName, Bundle initialProperties) {
        if (currentContext == null) {
            createReactContext();
        }
        if (!bundleSource.contains("registerComponent('" + moduleName + "'")
                && !bundleSource.contains("registerComponent(\"" + moduleName + "\"")) {
            throw new RuntimeException("Application " + moduleName + " has not been registered.");
        }
    }

    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    /** The screen is in front; its default back handling takes the back keys that no JS side takes. */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        this.defaultBackButtonImpl = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
    }

    /** No JS side takes the back key here: it goes to the screen's default back handling, when one was given. */
    public void onBackPressed() {
        if (defaultBackButtonImpl != null) {
            defaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void destroy() {
        currentContext = null;
        currentActivity = null;
        defaultBackButtonImpl = null;
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }
}
