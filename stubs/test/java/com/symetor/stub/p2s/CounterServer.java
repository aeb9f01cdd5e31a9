/*
 * Stand-in for the counter server that LanveRix.P2Client and p2ctest.P2Client talk to (a host we
 * don't have), on 127.0.0.1. Framing (LanveRix.P2CTest): a command block of ten bytes of the
 * command, and values as a 10-digit length + data. Command 1 (with or without a value) is answered
 * with command block 1 and the node's work-key record in Base64. SetPin (2) sends pan, proId,
 * serCode and the PIN block cipher (SecAPI.pinEncryptP_Client, salted with the client's user ID)
 * and gets one value back: a 10-digit result code and a text. The server decrypts the block as the
 * node with the work key it issued and checks it against the pan; a PIN it finds is kept for that
 * pan (code 0), a block that does not decrypt gets code 1, one without a well-formed PIN for the
 * pan code 2. CheckPin (3) and CheckCvv1 (4) send the same four values and get no reply: the
 * server decrypts the block the same way, compares a PIN with the one kept for the pan, and prints
 * the outcome. CheckCVV2 (5) sends the command alone. The PIN (7), package (8) and MAC (9) tests
 * of p2ctest send one value, which comes back after a command block of the same command.
 *   tools/run.sh com.symetor.stub.p2s.CounterServer <port> <nodeID> <client's userID>
 */
package com.symetor.stub.p2s;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.symetor.secapiclient.SecAPI;
import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.p2c.PinBlock;

public class CounterServer extends Thread {

    private final ServerSocket server;
    private final String nodeID;
    private final String userID;
    private final byte[] workKey;
    private final Map<String, String> pins = new ConcurrentHashMap<>();

    /**
     * Listens on 127.0.0.1:port (0: a free port) as node nodeID, with one work key for all clients;
     * PIN blocks are taken as salted with userID.
     */
    public CounterServer(int port, String nodeID, String userID) throws Exception {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.nodeID = nodeID;
        this.userID = userID;
        this.workKey = KeyRecords.workKeyBase64(nodeID);
        SecAPI.clientInit(nodeID);
        SecAPI.setKeyInfo_Client(userID, nodeID, workKey);
        setDaemon(true);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                new Thread(() -> serve(s)).start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] block = new byte[10];
            in.readFully(block);
            int cmd = block[0];
            switch (cmd) {
                case 1:
                    out.write(P2SServer.concat(block(1), value(workKey)));
                    break;
                case 2:
                case 3:
                case 4:
                    String pan = new String(readValue(in), StandardCharsets.US_ASCII);
                    readValue(in); // proId
                    readValue(in); // serCode
                    String pin, code, text;
                    try {
                        pin = pinOf(decrypt(readValue(in)), pan.getBytes(StandardCharsets.US_ASCII));
                        code = pin == null ? "0000000002" : "0000000000";
                        text = "no well-formed PIN for pan " + pan;
                    } catch (SecException e) {
                        pin = null;
                        code = "0000000001";
                        text = "PIN block does not decrypt: " + e.getMessage();
                    }
                    if (pin != null && cmd == 2) {
                        pins.put(pan, pin);
                        text = "PIN of " + pin.length() + " digits kept for pan " + pan + " at node " + nodeID;
                    } else if (pin != null && cmd == 3) {
                        text = !pins.containsKey(pan) ? "no PIN kept for pan " + pan
                                : "PIN " + (pin.equals(pins.get(pan)) ? "matches" : "does not match")
                                        + " the one kept for pan " + pan;
                    } else if (pin != null) {
                        text = "CVV1 of " + pin.length() + " digits decrypted for pan " + pan;
                    }
                    System.out.println("counter stand-in: command " + cmd + ", " + code + " " + text);
                    if (cmd == 2) {
                        out.write(value((code + text).getBytes(StandardCharsets.UTF_8)));
                    }
                    break;
                case 5:
                    break;
                case 7:
                case 8:
                case 9:
                    out.write(P2SServer.concat(block(cmd), value(readValue(in))));
                    break;
                default:
                    System.out.println("counter stand-in: unknown command " + cmd);
                    return;
            }
            out.flush();
            while (in.read() != -1) {
                // what the client still sends (a value after command 1) is read until it closes
            }
        } catch (IOException e) {
            // the client closed without a normal shutdown
        }
    }

    /** The PIN block inside a cipher of pinEncryptP_Client, decrypted as this node for the client's user. */
    private synchronized byte[] decrypt(byte[] cipher) throws SecException {
        return SecAPI.pinDecrypt_Client(userID, nodeID, cipher);
    }

    /** The PIN of a PinBlock.pin2block block made with pan, or null where the block holds none. */
    private static String pinOf(byte[] block, byte[] pan) {
        int n = block.length == 8 ? block[0] : 0;
        if (n < 4 || n > 12 || pan.length == 0) return null;
        // the block of a PIN of n zeros leaves only the PIN's digits standing
        byte[] zeros = PinBlock.pin2block("000000000000".substring(0, n).getBytes(), n, pan, pan.length);
        StringBuilder pin = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int b = block[1 + i / 2] ^ zeros[1 + i / 2];
            pin.append(Character.forDigit((i % 2 == 0 ? b >> 4 : b) & 0x0f, 16));
        }
        String p = pin.toString();
        return p.matches("[0-9]+") && Arrays.equals(PinBlock.pin2block(p.getBytes(), n, pan, pan.length), block) ? p : null;
    }

    private static byte[] block(int cmd) {
        byte[] b = new byte[10];
        Arrays.fill(b, (byte) cmd);
        return b;
    }

    private static byte[] value(byte[] data) {
        return P2SServer.concat(P2SServer.len10(data.length), data);
    }

    private static byte[] readValue(DataInputStream in) throws IOException {
        byte[] len = new byte[10];
        in.readFully(len);
        int n = P2SServer.int10(len);
        if (n < 0) throw new IOException("bad value length");
        byte[] data = new byte[n];
        in.readFully(data);
        return data;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3 || args[1].length() != 6) {
            System.err.println("usage: CounterServer <port> <6-character node ID> <client's user ID>");
            System.exit(2);
        }
        CounterServer server = new CounterServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("counter stand-in on 127.0.0.1:" + server.getPort() + ", node " + args[1] + ", user "
                + args[2]);
        server.setDaemon(false);
        server.start();
    }
}
