/*
 * Contract for a push connection: connect, request, send heartbeats, report state and close.
 */
package com.rallerex.android.push.transceiver;

import java.io.Closeable;

/**
 * 
 * 消息接受发送接口
 * 
 */
interface Transceiver extends Closeable {
 
    boolean connect();
 
 
    @Override
    void close();
 
 
    boolean isOpen();
 
 
    boolean isConnected();
 
 
    boolean request();
 
 
    boolean heartbeat();
	 
}
