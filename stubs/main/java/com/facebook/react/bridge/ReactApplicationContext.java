/*
 * Stand-in for React Native (com.facebook.react, an engine we do not rebuild: its JS runtime and
 * native libraries are not to be had here): only the members RNVC and the com.symetor.rn bridge call.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    /** Registers the module under its name (done by the instance manager for each package's modules). */
    public void registerNativeModule(NativeModule module) {
        addNativeModule(module);
    }
}
