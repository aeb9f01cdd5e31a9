/*
 * Stand-in for the P2S server that LanveRix.P2C load-tests (a host we don't have), on 127.0.0.1.
 * Framing (LanveRix.P2CThread): a key request is ten 0x41 bytes, answered with a 10-digit total
 * length (counting itself) and the node's work-key record in Base64. A data frame is a 10-digit
 * total length and four fields of 10-digit length + data: security context, PIN cipher, package
 * cipher, MAC. The server regenerates the context as this node (SecontextImpl.genSecContext, trace
 * taken from the context) and sends the frame back with the other three fields unchanged, then
 * closes. A frame it cannot parse is closed without a reply.
 *   tools/run.sh com.symetor.stub.p2s.P2SServer <port> <nodeID>
 */
package com.symetor.stub.p2s;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import cn.symetor.secontext.SecontextImpl;
import cn.symetor.secontext.entity.SecContextInfo;

public class P2SServer extends Thread {

    private final ServerSocket server;
    private final String nodeID;
    private final byte[] workKey;

    /** Listens on 127.0.0.1:port (0: a free port) as node nodeID, with one work key for all clients. */
    public P2SServer(int port, String nodeID) throws Exception {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.nodeID = nodeID;
        this.workKey = KeyRecords.workKeyBase64(nodeID);
        new SecontextImpl().nodeInit(nodeID);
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
            byte[] head = new byte[10];
            in.readFully(head);
            byte[] keyRequest = new byte[10];
            Arrays.fill(keyRequest, (byte) 0x41);
            if (Arrays.equals(head, keyRequest)) {
                out.write(concat(len10(10 + workKey.length), workKey));
                return;
            }
            int total = int10(head);
            if (total < 10) return;
            byte[] body = new byte[total - 10];
            in.readFully(body);
            int ctxLen = int10(Arrays.copyOfRange(body, 0, 10));
            if (ctxLen < 0 || ctxLen > body.length - 10) return;
            String ctx = new String(body, 10, ctxLen, StandardCharsets.US_ASCII);
            byte[] back = new SecontextImpl().genSecContext(nodeID, nodeID, traceOf(ctx), ctx)
                    .getBytes(StandardCharsets.US_ASCII);
            byte[] rest = Arrays.copyOfRange(body, 10 + ctxLen, body.length);
            byte[] reply = concat(len10(back.length), back, rest);
            out.write(concat(len10(10 + reply.length), reply));
            socket.shutdownOutput();
            while (in.read() != -1) {
                // wait for the client to close
            }
        } catch (java.net.SocketException closedByClient) {
            // the client resets the connection when it closes (SO_LINGER 0)
        } catch (Exception e) {
            System.out.println("P2S stand-in: " + e);
        }
    }

    /** The trace ID the client put in its context (EBCDIC, right-padded with 0x00). */
    private static String traceOf(String ctx) throws IOException {
        SecContextInfo info = new SecContextInfo();
        info.read(Base64.getDecoder().decode(ctx));
        return new String(info.getTraceId(), "Cp1047").trim();
    }

    static byte[] len10(int n) {
        return String.format("%010d", n).getBytes(StandardCharsets.US_ASCII);
    }

    static int int10(byte[] b) {
        try {
            return Integer.parseInt(new String(b, 0, 10, StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2 || args[1].length() != 6) {
            System.err.println("usage: P2SServer <port> <6-character node ID>");
            System.exit(2);
        }
        P2SServer server = new P2SServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("P2S stand-in on 127.0.0.1:" + server.getPort() + ", node " + args[1]);
        server.setDaemon(false);
        server.start();
    }
}
