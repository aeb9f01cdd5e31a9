/*
 * Robolectric shadow standing in for the device's abstract-namespace local socket
 * (android.net.LocalServerSocket, native on a device): a name is held until the socket is
 * closed, and a second socket on a held name fails as "in use", which is what the push SDK uses
 * it for (one push connection per device).
 */
package com.symetor.shadows;

import android.net.LocalServerSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    private static final Set<String> NAMES = ConcurrentHashMap.newKeySet();
    private String name;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        if (!NAMES.add(name)) {
            throw new IOException("Address already in use: " + name);
        }
        this.name = name;
    }

    @Implementation
    protected void close() {
        if (name != null) {
            NAMES.remove(name);
            name = null;
        }
    }

    @Resetter
    public static void reset() {
        NAMES.clear();
    }
}
