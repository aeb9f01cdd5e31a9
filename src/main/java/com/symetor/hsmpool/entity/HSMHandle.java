/*
 * Bundles what one pooled HSM connection needs: the CipherInterface used to call the device, its
 * DeviceHandle, and the device's ID, IP address and port. Every field is set and read through
 * plain accessors with no checks.
 */
package com.symetor.hsmpool.entity;

import com.symetor.crypto.CipherInterface;
import com.symetor.crypto.DeviceHandle;

public class HSMHandle {

    CipherInterface cipherInterface;

    DeviceHandle handle;

    String hsmID;

    String hsmIP;

    /**
     * A plain int, so it reads as 0 when never set.
     */
    int hsmPort;

    public CipherInterface getCipherInterface() {
        return cipherInterface;
    }

    public void setCipherInterface(CipherInterface cipherInterface) {
        this.cipherInterface = cipherInterface;
    }

    public DeviceHandle getHandle() {
        return handle;
    }

    public void setHandle(DeviceHandle handle) {
        this.handle = handle;
    }

    public String getHsmID() {
        return hsmID;
    }

    public void setHsmID(String hsmID) {
        this.hsmID = hsmID;
    }

    public String getHsmIP() {
        return hsmIP;
    }

    public void setHsmIP(String hsmIP) {
        this.hsmIP = hsmIP;
    }

    public int getHsmPort() {
        return hsmPort;
    }

    public void setHsmPort(int hsmPort) {
        this.hsmPort = hsmPort;
    }
}
