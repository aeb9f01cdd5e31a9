/*
 * Holds permission names as string constants: the network-state permission and an app-scoped
 * receive permission.
 */
package com.symetor.ecpmobile.ecp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String ACCESS_NETWORK_STATE="android.permission.ACCESS_NETWORK_STATE";
        public static final String MIPUSH_RECEIVE="com.symetor.ecpmobile.ecp.permission.MIPUSH_RECEIVE";
    }
}
