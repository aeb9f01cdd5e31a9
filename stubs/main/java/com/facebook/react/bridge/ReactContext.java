/*
 * Stand-in for React Native (com.facebook.react, an engine we do not rebuild: its JS runtime and
 * native libraries are not to be had here): only the members RNVC and the com.symetor.rn bridge call.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/** The context of a running JS application, holding the native modules its packages made. */
public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> modules = new LinkedHashMap<String, NativeModule>();

    public ReactContext(Context base) {
        super(base);
    }

    void addNativeModule(NativeModule module) {
        modules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String name) {
        return modules.get(name);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule m : modules.values()) {
            if (type.isInstance(m)) return type.cast(m);
        }
        return null;
    }
}
