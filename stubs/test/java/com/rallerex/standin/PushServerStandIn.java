/*
 * Stand-in for the push server (com.rallerex push SDK), which is not available: on 127.0.0.1 it
 * serves the HTTPS JSON registration endpoints under /athena/psh/ (TLS key src/test/resources/
 * standin-tls.p12, the test JVM's trust store) and the framed TCP long connection (RSA handshake
 * with its own key pair, AES messages, heartbeat, WAKE_UP to the devices bound to a user). Bindings,
 * groups, connections and messages no device took are kept in memory.
 */
package com.rallerex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PushServerStandIn implements Closeable {
    static final byte HANDSHAKE = 0x00, HANDSHAKE_ACK = 0x01, HEARTBEAT = 0x02, HEARTBEAT_ACK = 0x03,
            WAKE_UP = 0x04, WAKE_UP_ACK = 0x05;
    static final byte OK = 20;

    private final KeyPair rsa;
    private final HttpsServer https;
    private final ServerSocket tcp;
    /** userName -> device tokens; device token -> package; userName -> groups. */
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    private final Map<String, String> packages = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    /** userName -> messages no connected device took, as queryCacheInfo records. */
    private final Map<String, List<JSONObject>> cache = new ConcurrentHashMap<>();
    /** device token -> handshaken connection. */
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    /** sequence -> status of the WAKE_UP_ACK; device token -> heartbeats. */
    private final Map<Integer, Byte> acks = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> heartbeats = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(1000);

    public PushServerStandIn() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        rsa = gen.generateKeyPair();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = PushServerStandIn.class.getResourceAsStream("/standin-tls.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/athena/psh/", this::handle);
        https.start();

        tcp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!tcp.isClosed()) {
                try {
                    Socket s = tcp.accept();
                    Thread t = new Thread(() -> serve(s), "push-standin-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-standin-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** The client's setting "push_public_key": Base64 X.509 of the handshake key. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    /** Meta-data value for a server on this machine: Base64 of [{host,port,weight,available}]. */
    public static String endpointMetaData(int port) {
        String json = "[{\"host\":\"127.0.0.1\",\"port\":" + port + ",\"weight\":1,\"available\":true}]";
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    public boolean isBound(String userName, String deviceToken) {
        return devices.getOrDefault(userName, Set.of()).contains(deviceToken);
    }

    public Set<String> groupsOf(String userName) {
        return groups.getOrDefault(userName, Set.of());
    }

    public boolean isConnected(String deviceToken) {
        return connections.containsKey(deviceToken);
    }

    public int heartbeats(String deviceToken) {
        AtomicInteger n = heartbeats.get(deviceToken);
        return n == null ? 0 : n.get();
    }

    /** Status of the device's WAKE_UP_ACK for the message, null until it came. */
    public Byte ackStatus(int sequence) {
        return acks.get(sequence);
    }

    /**
     * Sends the message text to every connected device bound to the user; returns its sequence,
     * or -1 when no device took it and it was kept for queryCacheInfo.
     */
    public int wakeUp(String userName, String message) throws IOException {
        int seq = sequence.incrementAndGet();
        boolean sent = false;
        for (String token : devices.getOrDefault(userName, Set.of())) {
            Connection c = connections.get(token);
            if (c != null) {
                c.write(WAKE_UP, magic(packages.get(token)), (byte) 0, seq, c.aes(Cipher.ENCRYPT_MODE,
                        message.getBytes(StandardCharsets.UTF_8)));
                sent = true;
            }
        }
        if (!sent) {
            cache.computeIfAbsent(userName, k -> new ArrayList<>()).add(new JSONObject().put("ID", seq).put("MSG", message));
            return -1;
        }
        return seq;
    }

    @Override
    public void close() throws IOException {
        https.stop(0);
        tcp.close();
        for (Connection c : connections.values()) {
            c.socket.close();
        }
    }

    /** The app's key: (short) hashCode of md5hex(package). */
    static short magic(String pkg) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(pkg.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return (short) hex.toString().hashCode();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTPS registration ------------------------------------------------------------------
    private void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath();
            reply = route(path.substring(path.lastIndexOf('/') + 1), req);
        } catch (Exception e) {
            reply = new JSONObject().put("status", 400).put("success", false).put("errors", String.valueOf(e.getMessage()));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject route(String op, JSONObject req) {
        String user = req.optString("userName");
        if (user.isEmpty()) {
            return new JSONObject().put("status", 400).put("success", false).put("errors", "userName is empty");
        }
        JSONObject ok = new JSONObject().put("status", 200).put("success", true);
        switch (op) {
            case "bindUda": {
                String token = req.optString("deviceToken");
                if (token.isEmpty()) {
                    return new JSONObject().put("status", 400).put("success", false).put("errors", "deviceToken is empty");
                }
                devices.computeIfAbsent(user, k -> new CopyOnWriteArraySet<>()).add(token);
                packages.put(token, req.optString("pkgName"));
                return ok;
            }
            case "unbindUda":
                devices.getOrDefault(user, new CopyOnWriteArraySet<>()).remove(req.optString("deviceToken"));
                return ok;
            case "bindUser": {
                JSONArray list = req.optJSONArray("groupList");
                Set<String> set = groups.computeIfAbsent(user, k -> new CopyOnWriteArraySet<>());
                for (int i = 0; list != null && i < list.length(); i++) {
                    if (!list.isNull(i)) {
                        set.add(list.getString(i));
                    }
                }
                return ok;
            }
            case "unbindUser":
                groups.getOrDefault(user, new CopyOnWriteArraySet<>()).remove(req.optString("group"));
                return ok;
            case "queryCacheInfo": {
                List<JSONObject> records = cache.remove(user);
                return ok.put("records", new JSONArray(records == null ? List.of() : records));
            }
            default:
                return new JSONObject().put("status", 400).put("success", false).put("errors", "unknown " + op);
        }
    }

    // ---- TCP long connection -----------------------------------------------------------------
    private void serve(Socket socket) {
        Connection c = new Connection(socket);
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                int cmd = in.read();
                if (cmd < 0) {
                    return;
                }
                if (cmd == HEARTBEAT) {
                    if (c.token != null) {
                        heartbeats.computeIfAbsent(c.token, k -> new AtomicInteger()).incrementAndGet();
                    }
                    c.write(new byte[]{HEARTBEAT_ACK});
                    continue;
                }
                if (cmd == HEARTBEAT_ACK) {
                    continue;
                }
                int length = in.readUnsignedShort();
                in.readShort();
                byte status = in.readByte();
                int seq = in.readInt();
                byte[] payload = new byte[length - 7];
                in.readFully(payload);
                if (cmd == HANDSHAKE) {
                    Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsaCipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                    ByteBuffer plain = ByteBuffer.wrap(rsaCipher.doFinal(payload));
                    plain.get(c.key);
                    plain.get();
                    byte[] token = new byte[plain.remaining()];
                    plain.get(token);
                    c.token = new String(token, StandardCharsets.UTF_8);
                    c.write(HANDSHAKE_ACK, (short) 1, OK, seq, new byte[0]);
                } else if (cmd == HANDSHAKE_ACK && status == OK && c.token != null) {
                    connections.put(c.token, c);
                } else if (cmd == WAKE_UP_ACK) {
                    acks.put(seq, status);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            // the device went away or sent what the protocol does not know: drop the connection
        } finally {
            if (c.token != null) {
                connections.remove(c.token, c);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static final class Connection {
        final Socket socket;
        final byte[] key = new byte[16];
        volatile String token;

        Connection(Socket socket) {
            this.socket = socket;
        }

        /** AES/CBC with the session key as key and IV. */
        byte[] aes(int mode, byte[] data) {
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
                return c.doFinal(data);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        void write(byte cmd, short magic, byte status, int seq, byte[] payload) throws IOException {
            ByteBuffer buf = ByteBuffer.allocate(10 + payload.length);
            buf.put(cmd).putShort((short) (7 + payload.length)).putShort(magic).put(status).putInt(seq).put(payload);
            write(buf.array());
        }

        synchronized void write(byte[] frame) throws IOException {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.write(frame);
            out.flush();
        }
    }
}
