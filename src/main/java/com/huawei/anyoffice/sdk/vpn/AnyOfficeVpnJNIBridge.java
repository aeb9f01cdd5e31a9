package com.huawei.anyoffice.sdk.vpn;

import android.net.VpnService;
import android.text.TextUtils;

import com.huawei.anyoffice.sdk.log.Log;

/**
 * JNI bridge.
 *
 */
public class AnyOfficeVpnJNIBridge {

    private static final String TAG = "AnyOfficeVpnJNIBridge";

    /**
     * Status codes returned to native code: 0 means success and 1 means rejected arguments.
     */
    private static int RESULT_OK = 0;

    private static int RESULT_ERR = 1;

    private static final int INVALID_SOCKET_ID = -1;

    private static IVpnPacketCallback callback;

    private static boolean isUseL3VPN;

    private static VpnService vpnService;

    /**
     * Handle the packet from cswm.
     * @param data  data.
     * @param size  size.
     * @return result.
     */
    public static int procPacketFromCswm(byte[] data, int size) {
        if (null != callback) {
            return callback.procPacket(data, size);
        }
        return RESULT_OK;
    }

    /**
     * Constructor.
     */
    public AnyOfficeVpnJNIBridge() {
    }

    /**
     * protect vpn socket.
     * @param socket socketId.
     */
    public static void protectVpnSocket(int socket) {
        if ((null != vpnService) && (INVALID_SOCKET_ID != socket)) {
            vpnService.protect(socket);
        }
    }

    /**
     * Send packet.
     * @param data  data.
     * @param offset  offset.
     * @param size  size.
     * @return  result.
     */
    public int sendPacketWithVpn(byte[] data, int offset, int size) {
        if ((null != data) && (0 <= offset) && (0 <= size)) {
            return sendPacket(data, offset, size);
        } else {
            return RESULT_ERR;
        }
    }

    /**
     * Get vip.
     * @return  vip.
     */
    public int getVpnVip() {
        return getVip();
    }

    /**
     * Set the vpn cap file path.
     * @param folder  folder path.
     */
    public void setVpnCapPath(String folder) {
        // set the vpn cap file path
        if (TextUtils.isEmpty(folder)) {
            Log.e(TAG, "setVpnCapPath useL3VPN isEmpty");
            return;
        }
        setCapPath(folder);
    }

    /**
     * registerPacketCallback.
     * @param callback  call back.
     */
    public static void registerPacketCallback(IVpnPacketCallback callback) {
        AnyOfficeVpnJNIBridge.callback = callback;
    }

    /**
     * registerVpnService.
     * @param vpnService  vpn service.
     */
    public static void registerVpnService(VpnService vpnService) {
        AnyOfficeVpnJNIBridge.vpnService = vpnService;
    }

    /**
     * set vpn cap file path.
     * @param folder  folder path.
     */
    private native void setCapPath(String folder);

    /**
     * get vpn vip.
     * @return  vip.
     */
    private native int getVip();

    /**
     * send ip packet.
     * @param data  data.
     * @param offset  offset.
     * @param length  length.
     * @return result.
     */
    private native int sendPacket(byte[] data, int offset, int length);

}
