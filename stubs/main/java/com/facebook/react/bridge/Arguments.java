/*
 * Stand-in for React Native (com.facebook.react, an engine we do not rebuild: its JS runtime and
 * native libraries are not to be had here): only the members RNVC and the com.symetor.rn bridge call.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return makeNativeMap(new HashMap<String, Object>());
    }

    /** A map as the bridge hands it to a native module. */
    public static WritableMap makeNativeMap(final Map<String, Object> values) {
        return new WritableMap() {
            @Override
            public HashMap<String, Object> toHashMap() {
                return new HashMap<String, Object>(values);
            }
        };
    }
}
