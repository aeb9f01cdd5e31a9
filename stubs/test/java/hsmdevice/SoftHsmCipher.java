package hsmdevice;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.symetor.crypto.CryptoException;
import com.symetor.crypto.DeviceHandle;
import com.symetor.cryptosoftdean.DeanSoftDeviceHandle;
import com.symetor.cryptosoftdean.NisCrypto;

/**
 * Stand-in for an HSM device and its vendor CipherInterface class, which the pool loads by the
 * name in HSMConfigInfo.library through LoaderHSMDevice: every operation is computed by the soft
 * engine, with its parameter order. A device is its "ip:port"; while setLinkDown(ip, port, true)
 * holds, opening a session to it and every operation on its open sessions fail with "Send data to
 * Hsm failed", as a lost link to a real device does.
 */
public class SoftHsmCipher extends NisCrypto {

    private static final Set<String> down = ConcurrentHashMap.newKeySet();

    public static void setLinkDown(String ip, int port, boolean isDown) {
        if (isDown) down.add(ip + ":" + port);
        else down.remove(ip + ":" + port);
    }

    @Override
    public DeviceHandle openSession(String serverIP, int serverPort, int timeout) throws CryptoException {
        String device = serverIP + ":" + serverPort;
        if (down.contains(device)) throw new CryptoException("Send data to Hsm failed: " + device);
        DeviceHandle handle = new SessionHandle(device);
        ((SessionHandle) handle).setinitFlag(1);
        return handle;
    }

    /** A session on one device; the soft engine asks every operation's handle for its init flag. */
    static class SessionHandle extends DeanSoftDeviceHandle {
        private final String device;

        SessionHandle(String device) {
            this.device = device;
        }

        @Override
        public int getinitFlag() {
            if (down.contains(device)) throw SessionHandle.<RuntimeException>lost(device);
            return super.getinitFlag();
        }

        // the soft engine's operations declare CryptoException, which this getter cannot
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> T lost(String device) throws T {
            throw (T) new CryptoException("Send data to Hsm failed: " + device);
        }
    }
}
