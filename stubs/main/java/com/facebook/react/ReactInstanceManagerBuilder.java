/*
 * Stand-in for React Native (com.facebook.react, an engine we do not rebuild: its JS runtime and
 * native libraries are not to be had here): only the members RNVC and the com.symetor.rn bridge call.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {
    Application application;
    String jsBundleFile;
    String jsMainModuleName;
    final List<ReactPackage> packages = new ArrayList<ReactPackage>();
    LifecycleState initialLifecycleState = LifecycleState.BEFORE_CREATE;
    boolean useDeveloperSupport;

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModuleName(String jsMainModuleName) {
        this.jsMainModuleName = jsMainModuleName;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState state) {
        this.initialLifecycleState = state;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManager build() {
        if (application == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        if (jsBundleFile == null && !useDeveloperSupport) {
            throw new IllegalStateException("JS Bundle File has to be provided when dev support is disabled");
        }
        return new ReactInstanceManager(this);
    }
}
