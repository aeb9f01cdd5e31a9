/*
 * Holds the process-wide binding state: the server endpoints, a Device built from the device
 * token, and an available flag. onBind checks a signature over token, endpoint and app key, saves
 * the extras through PushPreferences, then resolves endpoints through PushManager and marks the
 * binding available; onUnbind clears all of it. The static getters lock on the class, while onBind
 * and onUnbind lock on the single instance. socketAddr needs a completed bind because it reads the
 * device token.
 */
package com.rallerex.android.push.transceiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.rallerex.android.push.Device;
import com.rallerex.android.push.Endpoint;
import com.rallerex.android.push.api.PushConstants;
import com.rallerex.android.push.api.PushManager;
import com.rallerex.android.push.api.PushSettings;
import com.rallerex.android.push.util.StringUtils;

import java.util.ArrayList;

class Bundler implements PushConstants {
    private static final String TAG = "Bundler";
    private static Endpoint[] endpoints;
    private static Device device;
    /**
     * volatile, so isAvailable reads it without taking a lock.
     */
    private static volatile boolean available;

    private Bundler() {

    }

    private static Bundler instance;

    public static Bundler getInstance() {
        if (instance == null) {
            instance = new Bundler();
        }
        return instance;
    }

    static synchronized Endpoint[] getEndpoints() {
        return endpoints;
    }

    static synchronized Device getDevice() {
        return device;
    }

    public boolean isAvailable() {
        if (!available) {
            Log.w(TAG, ">> isAvailable() availabled: " + available);
        }
        return available;
    }

    /**
     * Builds a per-app name from md5String of the package name plus the device token; device must
     * already be set by onBind, or this throws NullPointerException.
     */
    static synchronized String socketAddr(Context context) {
        String addr = StringUtils.md5String(context.getPackageName() + device.getToken());
        Log.i(TAG, ">> socketAddr() : " + addr);
        return addr;
    }

    /**
     * initload true skips the signature check and the preference write, as used when replaying
     * saved extras, and always rebuilds endpoints and device. Returns false for null extras, a
     * sign mismatch, failed validation or any exception.
     */
    public synchronized boolean onBind(Context context, String appkey, Bundle extras, boolean initload) {
        if (extras == null) {
            return false;
        }
        if (PushSettings.isDebugMode()) {
            Log.i(TAG, ">> onBind() extras: " + extras);
        }
        try {
            String deviceToken = extras.getString("device_token");
            String subdomain = extras.getString("endpoint");
            if (PushSettings.isDebugMode()) {
                Log.i(TAG, ">> onBind() endpoints: " + endpoints + ",device: " + device);
            }
            if (!initload) {
                String _sign = extras.getString("sign");
                // The expected sign is md5 of a fixed prefix plus token, endpoint and app key; a
                // mismatch rejects the bind and leaves state unchanged.
                String sign = StringUtils.md5String("com.rallerex.pushservice." + deviceToken + subdomain + appkey);
                if (!sign.equals(_sign)) {
                    Log.e(TAG, ">> onBind() not same sign,extras: " + extras);
                    return false;
                }
                // True when the sign differs from the locally stored one; such a bind must pass
                // PushManager validation, and a failure unbinds everything.
                boolean looseSameSign = !sign.equals(PushManager.localSign());
                if (looseSameSign) {
                    if (!PushManager.getInstance(context).validate(context, appkey, extras)) {
                        onUnbind(context, appkey);
                        return false;
                    }
                }

                PushPreferences.put(context, appkey, extras);
                // A binding that is already available and has the same stored sign keeps its
                // current endpoints and device.
                if (available && !looseSameSign) {
                    if (PushSettings.isDebugMode()) {
                        Log.i(TAG, "onBind() same sign not reset value");
                    }
                    return true;
                }
            }
            PushPreferences.bind(context, context.getPackageName());
            ArrayList<Endpoint> _endpoints = PushManager.endpoints(subdomain);
            // Endpoints and device are replaced before available is set, so the flag turns true
            // only after both are in place.
            endpoints = _endpoints.toArray(new Endpoint[_endpoints.size()]);
            device = new Device(deviceToken);
            available = true;
            return available;
        } catch (Exception e) {
        	Log.e(TAG, ">> onBind() Exception extras: " + extras, e);
            return false;
        }
    }

    /**
     * Resets every piece of bind state, removes the stored preferences and clears the local sign.
     */
    public synchronized void onUnbind(Context context, String appkey) {
        available = false;
        PushPreferences.remove(context, appkey);
        endpoints = null;
        device = null;
        PushManager.clearLocalSign();
    }
}
