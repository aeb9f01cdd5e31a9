/*
 * Stand-in for React Native (com.facebook.react, an engine we do not rebuild: its JS runtime and
 * native libraries are not to be had here): only the members RNVC and the com.symetor.rn bridge call.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
}
