/*
 * Runs one push connection from start to shutdown. request starts the heartbeat Looper thread,
 * connects to an endpoint picked by the load balancer, sends a HANDSHAKE PDU carrying this
 * instance's key and the device token, and waits for the HANDSHAKE_ACK to set handshaked. Incoming
 * bytes are decoded into PDUs. Handshake acks release the waiting handshake. WAKE_UP messages go
 * to RegistrationService and are answered with an ack. Heartbeats and their acks schedule the next
 * heartbeat 60 s later on the handler. close broadcasts status 2, clears the handshake and may
 * schedule a delayed restart.
 */
package com.rallerex.android.push.transceiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.rallerex.android.push.Device;
import com.rallerex.android.push.api.PushSettings;
import com.rallerex.android.push.loadbalance.RandomLoadBalance;
import com.rallerex.android.push.util.StringUtils;
import com.rallerex.push.tool.DeviceUUID;
import com.rallerex.push.tool.UserConnectUtil;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于获取数据
 * 
 */
class PushTransceiver extends PushSocketChannel implements Transceiver {
    
    /**
     * Delay in ms (30 s) passed with the restart request that close schedules.
     */
    private static final int DEFAULT_ACTIVE_TIMEOUT = 1000 * 30;
 
    /**
     * Static, so every instance waits and notifies on the same monitor.
     */
    private static final Object handshakeLock = new Object();
    /**
     * Static counter: validateHandshake compares the reply's sequence with its current value,
     * which is the last value any instance took.
     */
    private static final AtomicInteger serialNumber = new AtomicInteger();
    private static final RandomLoadBalance loadBalance = new RandomLoadBalance();
 
    private final RegistrationService registration;
 
    /**
     * Generated once per instance and reused on every reconnect; payload reserves 16 bytes for it,
     * and PDUCodec uses it to encode and decode.
     */
    private final byte[] key;
    
    private volatile boolean handshaked = false; // 已经进行过握手
	/**
	 * Owns the Looper thread that creates handler. handler stays null until that thread runs;
	 * request() waits for it before the first heartbeat.
	 */
	private final HeartBeatThread heartBeatThread;
	
	/**
	 * Volatile because the heartbeat thread assigns it while request and the event loop read it.
	 */
	private volatile Handler handler;
	
	private Context context;
	
	private boolean heatBeatAck = false;
	
	public boolean isHeatBeatAck() {
		return heatBeatAck;
	}


	public void setHeatBeatAck(boolean heatBeatAck) {
		this.heatBeatAck = heatBeatAck;
	}


	public PushTransceiver(RegistrationService registration, Context context) {
		super(context);
		this.context = context;
        this.registration = registration;
        // 生成交换秘钥
        this.key = StringUtils.md5(StringUtils.getUUID());
        // Created here but started only by request.
        this.heartBeatThread = new HeartBeatThread();
    }

	/**
	 *     创建连接
	 */
    public boolean connect() {
        try {
            // An existing connection is kept, and no new endpoint is chosen.
            if (isConnected()) {
                return true;
            }
            if (PushSettings.isDebugMode()) {
                Log.i("Transceiver", ">> connect()");
            }
            InetSocketAddress endpoint = loadBalance.select(Bundler.getEndpoints());  // 获得服务器地址
            connectToServer(endpoint);    // 连接服务器
 
            // connectToServer can return without a live connection, so the state is read again
            // here.
            return isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            this.close();
            return false;
        }
    }

	/**
	 * 请求数据
	 */
    public boolean request() {
        try {
            // A live connection makes request return false, so a repeat call neither reconnects
            // nor handshakes again.
            if (isConnected()) {
                return false;
            }
            
            // The thread is started on the first call; after that, Looper.loop keeps it alive.
            if(heartBeatThread.isAlive() == false) {
            	heartBeatThread.start();
            }
 
            if (PushSettings.isDebugMode()) {
                Log.i("Transceiver", ">> request()");
            }
            if (!Bundler.getInstance().isAvailable()) {
                return false;
            }
 
            if (!connect()) {   // 创建连接
                return false;
            }
 
            if (!handshake()) {  // 进行握手 登录
                return false;
            }
            
            // Waits on the thread object, the same monitor HeartBeatThread notifies once handler
            // is set. The loop covers a handler that is already set and spurious wakeups.
            synchronized (heartBeatThread) {
                while (handler == null) {
                    heartBeatThread.wait();
                }
            }
            // Sends the first heartbeat at once; later ones are scheduled when HEARTBEAT or
            // HEARTBEAT_ACK arrives.
            handler.sendEmptyMessage(999);
 
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Status code 0 is broadcast when request fails with an exception, before the
            // connection is closed.
            Intent intent = new Intent("com.rallerex.android.push.action.NETWORK_STATE_CHANGE");
    		intent.putExtra("KEY_STATUS_CODE", 0);
    		intent.setPackage(context.getPackageName());
    		context.sendBroadcast(intent);
            this.close();
            return false;
        }
    }

	/**
	 * 握手
	 */
    private boolean handshake() throws InterruptedException {
        // With a handshake already done, no PDU is sent and true is returned.
        if (!this.handshaked) {
            PDU pdu = new PDU(Command.HANDSHAKE);  // 生成数据包 并设置状态
            pdu.setPayload(payload());
            // Takes a new sequence number; the ack must echo this value to pass validateHandshake.
            pdu.setSequence(serialNumber.incrementAndGet());
            pdu.setMagic((short) 1);
            if (PushSettings.isDebugMode()) {
                Log.i("Transceiver", ">> handshake() " + pdu);
            }
            if (!write(pdu)) {
                return false;
            }
 
            // The flag is checked inside the lock because handshakeAsk sets it before notifying
            // under the same lock, so an ack that arrives before the wait is not missed.
            synchronized (handshakeLock) {
                if (!this.handshaked) {
                    // Waits at most the connect timeout in ms; after a timeout the flag is still
                    // false, and handshake returns false.
                    handshakeLock.wait(getConnectTimeout());
                }
            }
        }
        return this.handshaked;
    }
 
 
    /**
     * Layout: 16-byte key, 1 byte of device type, then the token bytes. A token of 32 bytes gives
     * a 49-byte array.
     */
    private byte[] payload() {
        Device device = Bundler.getDevice();
        if (device == null) {
            // With no device, the NullPointerException reaches request's catch, which broadcasts
            // status 0 and closes.
            throw new NullPointerException("Device is null");
        }
        // 设备 token
        byte[] tokens = StringUtils.toBytes(device.getToken());
        // 数据包:秘钥(16字节) + 设备系统(占1个字节) + 设备token
        ByteBuffer buf = ByteBuffer.allocate(16 + 1 + tokens.length);
        buf.put(this.key);
        buf.put(device.getType());   // 设备系统类型
        buf.put(tokens);
 
        return buf.array();
    }
 
 
    /**
     * Runs on the event loop thread when a HANDSHAKE_ACK arrives.
     */
    private int handshakeAsk(PDU pdu) {
        this.handshaked = validateHandshake(pdu);  // 登录
        if (this.handshaked) {
            PDU ackPdu = new PDU(Command.HANDSHAKE_ACK);
            ackPdu.setSequence(pdu.getSequence());
            ackPdu.setStatus((byte) 20);
            // handshaked stays true only if the confirming ack was written.
            this.handshaked = write(ackPdu);
            Log.i("Transceiver", ">> handshakeAsk() " + (this.handshaked ? "successed!" : "failed!"));
        }
 
        // Notifies on both success and failure, so a waiting handshake wakes early either way.
        synchronized (handshakeLock) {
            handshakeLock.notifyAll();
        }
 
        // -1 makes the event loop end and close the connection.
        return this.handshaked ? 0 : -1;
    }
 
 
    private boolean validateHandshake(PDU pdu) {
        if (PushSettings.isDebugMode()) {
            Log.i("Transceiver", ">> handshakeAsk() " + pdu);
        }
        // Status must be 20 and the sequence must match the counter's current value.
        boolean isOK = (20 == pdu.getStatus()
                && pdu.getSequence() == serialNumber.get());
        if (!isOK) {
           Log.e("Transceiver", ">> handshakeAsk() failed! " + pdu);
           return false;
        }
        return true;
    }
 
 
    // 发送心跳包
    public boolean heartbeat() {
    	if (PushSettings.isDebugMode()) {
    		Log.i("Transceiver", "heartbeat: ");
    	}
    	return write(PDU.HEARTBEAT);
    }
 
 
    // IO 接收数据包
    @Override
    protected int messageReceived(final ByteBuffer bb) throws Exception {
        // 0 (nothing ready) or -1 (end of stream) is returned unchanged, and the event loop stops
        // on -1.
        final int length = read(bb);
 
        if (0 >= length) {
            return length;
        }
         
        // active() runs only when bytes actually arrived.
        active();
        ((Buffer) bb).flip();
        while (bb.hasRemaining()) {
            // Decoding stops when decode returns null and leaves the remaining bytes for the next
            // read.
            PDU pdu = PDUCodec.decode(bb, key);
            if (pdu == null) {
                break;
            }
            // -1 from one PDU aborts the rest of the buffer and ends the event loop.
            if (-1 == messageReceived(pdu)) {
                return -1;
            }
        }
        // Fully used bytes are cleared; otherwise compact moves the leftover bytes to the front.
        // If 100 bytes are read and 80 decoded, the 20 left sit at index 0 and position becomes
        // 20, so the next read appends to them.
        if (!bb.hasRemaining()) {
            ((Buffer) bb).clear();
        } else {
            bb.compact();  // 压缩剩余位置
        }
        return length;
    }
 
 
    private int messageReceived(final PDU pdu) throws Exception {
        if (PushSettings.isDebugMode()) {
            Log.i("Transceiver", ">> messageReceived() " + pdu);
        }
        // result 1 means failure and is the default; magic carries the status code sent back in
        // the ack.
        int result = 1;
        short magic = 0;
		final Command cmd = pdu.getCommand();
        try {
            switch(cmd) {
            case HANDSHAKE_ACK:  // 握手应答
                return handshakeAsk(pdu);
            case WAKE_UP:   // 请求数据
                // WAKE_UP is handed to the registration service only after the handshake;
                // otherwise the ack carries HandshakeError.
                if (this.handshaked) {
                	StatusCodes code = registration.onMessage(pdu);
                    if (!StatusCodes.NoErrorsEncountered.equals(code)) {
                        magic = code.code();
                    } else {
                        result = 0;
                    }
                } else {
                    magic = StatusCodes.HandshakeError.code();
                }
                break;
            // A server heartbeat is answered with HEARTBEAT_ACK, and the next heartbeat of our own
            // is scheduled 60 s later.
            case HEARTBEAT:
            	write(PDU.HEARTBEAT_ACK);
            	handler.sendEmptyMessageDelayed(999, 60000L);
            	return 0;
            case HEARTBEAT_ACK:
            	handler.sendEmptyMessageDelayed(999, 60000L);
            	return 0;
            default:
                // Unknown commands return -1, which ends the event loop.
                return -1;
            }
        } catch (Throwable e) {
            magic = StatusCodes.ProcessingError.code();
            Log.e("Transceiver", ">> messageReceived() Exception " + pdu, e);
        }
        // Reached only for WAKE_UP or a caught Throwable. The ack echoes the sequence and has
        // status 20 when result is 0, 41 otherwise.
        PDU ackPdu = new PDU(Command.ack(cmd));
        ackPdu.setSequence(pdu.getSequence());
        ackPdu.setStatus((byte) (result == 0 ? 20 : 41));
        ackPdu.setMagic(magic);
 
        write(ackPdu);
        // Failure returns 1, not -1, so the connection stays open.
        return result == 0 ? 0 : 1;
    }
 
 
    /**
     * Returns false without writing when not connected. Any encode or I/O failure closes the
     * connection, which can schedule a restart.
     */
    private boolean write(PDU pdu) {
        try {
            if (PushSettings.isDebugMode()) {
                Log.i("Transceiver", ">> write() " + pdu);
            }
            if (this.isConnected()) {
                write(PDUCodec.encode(pdu, this.key));
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.close();
            return false;
        }
        return true;
    }
 
 
    @Override
    public void close() {
    	// Status code 2 is broadcast on every close, before the socket is torn down.
    	Intent intent = new Intent("com.rallerex.android.push.action.NETWORK_STATE_CHANGE");
		intent.putExtra("KEY_STATUS_CODE", 2);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
		
        super.close();
        this.handshaked = false;
        
        // Schedules a restart only when UserConnectUtil reports the user online for this device's
        // UUID.
        if(UserConnectUtil.getUserConnect(DeviceUUID.getMyUUID(context))) {    //用户在线才去重连
        	PushSDK.getInstantce(context).getRegistrationService().sendStart(true, DEFAULT_ACTIVE_TIMEOUT);   // 延迟重新启动
        }
    }


	/**
	 * Heartbeat thread: it prepares a Looper, creates the handler that sends a heartbeat for
	 * message 999, notifies threads waiting on this thread object, then loops on messages.
	 */
	class HeartBeatThread extends Thread{
		
		@Override
		public void run() {
			// Must run before a Handler can be created on this thread without an explicit Looper.
			Looper.prepare();
			handler = new Handler(Looper.myLooper()) {
				public void handleMessage(Message msg) {                   
					switch (msg.what) {
					case 999:
						heartbeat();
						break;
					}
				}
			};
			// Notifies on this thread object, the same monitor request waits on.
			synchronized (this) {
				notifyAll();
			}
			// Blocks and processes messages for the life of the thread.
			Looper.loop();
		}
		
	}
}
