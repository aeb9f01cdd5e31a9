/*
 * Part of the stand-in for React Native (com.facebook.react): the screen's own back handling, which
 * the manager calls when no JS side takes the back key.
 */
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
