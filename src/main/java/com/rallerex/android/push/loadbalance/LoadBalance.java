package com.rallerex.android.push.loadbalance;

import com.rallerex.android.push.Endpoint;

import java.net.InetSocketAddress;

/**
 * Picks one address from the endpoints; the result may be null.
 */
public interface LoadBalance {

    /**
     * @param endpoints Endpoint数组
     * @return InetSocketAddress
     */
    InetSocketAddress select(  Endpoint[] endpoints);
}
