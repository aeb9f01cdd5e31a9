/*
 * Non-blocking TCP transport for the push connection. connectServer opens a SocketChannel, tunes
 * its socket and polls finishConnect once a second until the connect timeout runs out. eventLoop
 * then registers the channel for reads on a new Selector and passes each readable event to
 * messageReceived, which subclasses implement. read and write go straight to the channel. close
 * shuts the channel and selector and nulls both, so isOpen and isConnected report false until
 * connectServer runs again.
 */
package com.rallerex.android.push.transceiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rallerex.android.push.api.PushSettings;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Socket 数据交换
 * 
 */
abstract class PushSocketChannel extends AbstartTransceiver implements Transceiver, Runnable {
	private Context context;
    private SocketChannel channel;
    private Selector selector;
 
    public PushSocketChannel(Context context) {
        super();
        this.context = context;
    }
 
    
    @Override
    protected void connectServer(final InetSocketAddress endpoint) throws Exception {
        createSocketChannel();
 
        // On a non-blocking channel, connect returns true only when the connection completes at
        // once; otherwise it stays pending and finishConnect must complete it.
        if (channel != null && !channel.connect(endpoint)) {
            if (!channel.finishConnect()) {
                // The timeout is truncated to whole seconds, so 2500 ms gives two more attempts
                // and anything under 1000 ms gives none. If the loop ends unconnected, the method
                // still returns normally, and callers must check isConnected.
                long timeout = TimeUnit.MILLISECONDS.toSeconds(getConnectTimeout());
                for (int i = 0; i < timeout; i++) {
                    if (channel.finishConnect()) {
                        break;
                    }
                    TimeUnit.SECONDS.sleep(1);
                }
            }
        }
    }
 
 
    @Override
    protected void eventLoop() {
        try {
            // Needs the channel created by connectServer; if channel is null, the exception is
            // caught below and close runs.
            selector = Selector.open();
            channel.register(selector, SelectionKey.OP_READ);
 
            ByteBuffer bb = ByteBuffer.allocate(bufferSize);
 
            // Status code 1 is broadcast on every pass, including each pass that ends with a
            // select timeout.
            while (isConnected()) {
            	Intent intent = new Intent("com.rallerex.android.push.action.NETWORK_STATE_CHANGE");
        		intent.putExtra("KEY_STATUS_CODE", 1);
        		intent.setPackage(context.getPackageName());
        		context.sendBroadcast(intent);
            	
                if (PushSettings.isDebugMode()) {
                    Log.i("Transceiver", ">> eventLoop()");
                }
 
                // Blocks for up to soTimeout ms; a result of 0 means the wait ended with no ready
                // keys.
                int keysNum = selector.select(soTimeout);
                if (keysNum != 0) {
                    for (Iterator<SelectionKey> it = selector.selectedKeys().iterator(); it.hasNext();) {
                        SelectionKey key = it.next();
                        // The selector never clears selectedKeys itself, so without this removal
                        // the same key would be handled again on the next pass.
                        it.remove();
                        if (!key.isReadable()) {
                            continue;
                        }
                        // -1 from messageReceived ends the loop, and the finally block closes the
                        // connection.
                        if (-1 == messageReceived(bb)) {
                            return;
                        }
                    }
                    // After a pass with reads, the idle check is skipped and the loop selects
                    // again.
                    continue;
                }
 
                // An idle pass asks the inherited activeTimeout whether the connection has gone
                // quiet too long; true ends the loop.
                if (activeTimeout(soTimeout)) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, whether by return, by loss of connection or by exception.
            this.close();
        }
    }
 
 
    private void createSocketChannel() throws Exception {
        channel = SocketChannel.open();
        channel.configureBlocking(false);
 
        final Socket socket = channel.socket();
        // Disables Nagle's algorithm so small packets go out at once.
        socket.setTcpNoDelay(true);
        // Linger off, so closing the socket does not wait for unsent data.
        socket.setSoLinger(false, 0);
        socket.setSoTimeout(soTimeout);
        // Both socket buffers use the same bufferSize as the ByteBuffer allocated in eventLoop.
        socket.setReceiveBufferSize(bufferSize);
        socket.setSendBufferSize(bufferSize);
    }
 
 
    @Override
    public void close() {
        super.close();
 
        if (channel != null) {
            // The second null check inside the lock lets only one caller close the channel and
            // selector.
            synchronized (this) {
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                    	e.printStackTrace();
                    }
                }
                if (selector != null) {
                    try {
                        selector.close();
                    } catch (IOException e) {
                    	e.printStackTrace();
                    }
                }
            }
        }
        selector = null;
        channel = null;
    }
 
 
    @Override
    protected int read(final ByteBuffer buffer) throws IOException {
        // In non-blocking mode this returns 0 when no bytes are ready and -1 at end of stream.
        return channel.read(buffer);
    }
 
 
    @Override
    protected void write(final ByteBuffer buffer) throws IOException {
        if (PushSettings.isDebugMode()) {
            Log.i("Transceiver", ">> write() bytes length: " + buffer.remaining());
        }
 
        // A non-blocking write can send only part of the buffer, or nothing, so it is repeated
        // until every byte is out.
        while (buffer.hasRemaining()) {
            int length = channel.write(buffer);
            if (length < 0) {
                throw new EOFException();
            }
        }
    }
 
 
    @Override
    public boolean isOpen() {
        return null != channel && channel.isOpen();
    }
 
 
    @Override
    public boolean isConnected() {
        return isOpen() && channel.isConnected();
    }
 
}
