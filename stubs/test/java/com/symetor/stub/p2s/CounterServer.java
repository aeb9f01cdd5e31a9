/*
 * Stand-in for the counter server that LanveRix.P2Client and p2ctest.P2Client talk to (a host we
 * don't have), on 127.0.0.1. Framing (LanveRix.P2CTest): a command block of ten bytes of the
 * command, and values as a 10-digit length + data. Command 1 (with or without a value) is answered
 * with command block 1 and the node's work-key record in Base64. SetPin (2) sends pan, proId,
 * serCode and the PIN block cipher and gets one value back: a 10-digit result code and a text.
 * CheckPin (3) and CheckCvv1 (4) send the same four values and get no reply, CheckCVV2 (5) sends
 * the command alone. The PIN (7), package (8) and MAC (9) tests of p2ctest send one value, which
 * comes back after a command block of the same command.
 *   tools/run.sh com.symetor.stub.p2s.CounterServer <port> <nodeID>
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

public class CounterServer extends Thread {

    private final ServerSocket server;
    private final String nodeID;
    private final byte[] workKey;

    /** Listens on 127.0.0.1:port (0: a free port) as node nodeID, with one work key for all clients. */
    public CounterServer(int port, String nodeID) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.nodeID = nodeID;
        this.workKey = KeyRecords.workKeyBase64(nodeID);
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
                    byte[] pinBlock = readValue(in);
                    System.out.println("counter stand-in: command " + cmd + ", pan " + pan + ", PIN block cipher of "
                            + pinBlock.length + " bytes");
                    if (cmd == 2) {
                        out.write(value(("0000000000PIN set for " + pan + " at node " + nodeID)
                                .getBytes(StandardCharsets.UTF_8)));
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
        if (args.length != 2 || args[1].length() != 6) {
            System.err.println("usage: CounterServer <port> <6-character node ID>");
            System.exit(2);
        }
        CounterServer server = new CounterServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("counter stand-in on 127.0.0.1:" + server.getPort() + ", node " + args[1]);
        server.setDaemon(false);
        server.start();
    }
}
