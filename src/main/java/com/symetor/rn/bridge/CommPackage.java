/*
 * Registers the bridge's native modules with React Native. Each createNativeModules call builds a
 * new CommModule and a new RNInterfaces for the given context, keeps them in public fields so
 * other code can reach them, and returns both. It provides no view managers.
 */
package com.symetor.rn.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RN调用native的类
 */

public class CommPackage implements ReactPackage {

    /**
     * Overwritten on every createNativeModules call, so it holds the most recent instance.
     */
    public CommModule mModule;
    public RNInterfaces interfaces;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        mModule = new CommModule(reactContext);
        interfaces = new RNInterfaces(reactContext);

        modules.add(mModule);
        modules.add(interfaces);

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
