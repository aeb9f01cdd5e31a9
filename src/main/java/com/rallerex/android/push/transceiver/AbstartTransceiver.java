/*
 * Base for a socket transceiver. Subclasses supply connecting, reading, writing, message handling
 * and the loop body, while this class connects and then runs eventLoop on a daemon thread. The
 * loop thread starts only if isConnected reports true after the attempt; otherwise close is
 * called. The activity and heartbeat timestamps are static, so every instance shares them, and the
 * timeout checks compare them with the current clock.
 */
package com.rallerex.android.push.transceiver;

import android.util.Log;

import com.rallerex.android.push.api.PushSettings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

abstract class AbstartTransceiver implements Transceiver, Runnable {
    protected static final String TAG = "Transceiver";
    private static final int DEFAULT_BUFFERSIZE = 8192;
    private static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;
    private Thread eventLoop;
    /**
     * Socket read timeout in milliseconds; like the buffer size and connect timeout, its setter
     * ignores values that are not positive, so the default stays in place.
     */
    protected int soTimeout = 120 * 1000;
    protected int bufferSize = DEFAULT_BUFFERSIZE;
    protected int connectTimeout = DEFAULT_CONNECT_TIMEOUT;

    /**
     * Millisecond timestamps shared by all instances and updated through atomic set, without
     * locking.
     */
    protected static final AtomicLong activeTime = new AtomicLong();
    protected static final AtomicLong heartBeatTime = new AtomicLong();
    protected static final AtomicLong heartBeatACKTime = new AtomicLong();

    private void startEventLoop() {
        // Daemon thread, so it does not keep the JVM alive.
        eventLoop = new Thread(this);
        eventLoop.setName("Rallerex-PushService-EventLoopThread");
        eventLoop.setDaemon(true);
        eventLoop.start();
    }

    protected abstract void eventLoop();

    protected abstract void connectServer(InetSocketAddress remoteEndpoint) throws Exception;

    protected abstract void write(ByteBuffer buf) throws IOException;

    protected abstract int read(ByteBuffer buf) throws IOException;

    protected abstract int messageReceived(ByteBuffer buf) throws Exception;

    /**
     * A null endpoint is ignored. The finally block runs whether connectServer succeeded or threw,
     * so a failed connect ends in close and a return before the loop thread is started.
     */
    protected void connectToServer(InetSocketAddress remoteEndpoint) {
        if (remoteEndpoint == null) {
            return;
        }
        try {
            connectServer(remoteEndpoint);
            if (PushSettings.isDebugMode()) {
                Log.i(TAG, ">> connect() success,remoteEndpoint:" + remoteEndpoint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isConnected()) {
                if (PushSettings.isDebugMode()) {
                    Log.w(TAG, ">> connect() failed,remoteEndpoint:" + remoteEndpoint);
                }
                this.close();
                return;
            }
        }
        startEventLoop();
    }

    public void heartBeatActive() {
        heartBeatTime.set(System.currentTimeMillis());
    }

    /**
     * True once at least timeout ms have passed since the last heartBeatActive; for example, a
     * stamp at 1000 with now at 121000 and a timeout of 120000 gives true. Before any stamp the
     * value is 0, so the check reads as timed out.
     */
    protected boolean heartBeatActiveTimeout(int timeout) {
        return System.currentTimeMillis() - heartBeatTime.get() >= timeout;
    }

    protected void active() {
        activeTime.set(System.currentTimeMillis());
    }

    /**
     * Same check as for heartbeats, measured from the last call to active.
     */
    protected boolean activeTimeout(int timeout) {
        return System.currentTimeMillis() - activeTime.get() >= timeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
    }

    public void setBufferSize(int bufferSize) {
        if (bufferSize > 0)
            this.bufferSize = bufferSize;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        if (soTimeout > 0)
            this.soTimeout = soTimeout;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    @Override
    public void close() {
    	Log.i(TAG, ">> close()");
    }

    @Override
    public void run() {
        eventLoop();
    }

}
