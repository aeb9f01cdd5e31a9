package com.symetor.rn.bridge;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * RN通用模块
 */
public class CommModule extends ReactContextBaseJavaModule {

    public CommModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CommModule";
    }
}
