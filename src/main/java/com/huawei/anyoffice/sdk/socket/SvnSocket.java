package com.huawei.anyoffice.sdk.socket;

import com.huawei.anyoffice.sdk.network.NetStatusManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * A socket through the gateway tunnel: it connects only while the tunnel is online; host names are
 * resolved by the device's resolver.
 */
public class SvnSocket extends Socket {
    public static InetAddress getHostbyName(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }

    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException {
        if (NetStatusManager.getInstance().getNetStatus() != NetStatusManager.NET_STATUS_ONLINE) {
            throw new IOException("tunnel not online");
        }
        super.connect(endpoint, timeout);
    }
}
