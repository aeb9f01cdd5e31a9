package com.huawei.anyoffice.sdk.vpn;

/**
 * Receives the packets the tunnel hands to the app's VPN interface (AnyOfficeVpnJNIBridge).
 */
public interface IVpnPacketCallback {
    int procPacket(byte[] data, int size);
}
