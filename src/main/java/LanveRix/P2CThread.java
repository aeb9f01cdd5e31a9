/*
 * Runs a load test against a pool of servers on its own thread, using SecAPI for client-side
 * cryptography. For each of iniinfo.rows rounds, run picks one server at random and fetches key
 * material from it over one connection, then installs that key. It then makes iniinfo.loopNumOfRow
 * request/reply exchanges with the same server, each on a fresh connection. Each exchange encrypts
 * random PIN and package data, builds a MAC, sends a length-prefixed frame, and decrypts and
 * MAC-verifies a reply of the same layout. Success and failure counts for each round go to
 * P2C.GeneTestReport.
 */
package LanveRix;

import cn.symetor.secapiclient.SecAPI;
import cn.symetor.secapiclient.SecException;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

class P2CThread extends Thread {
    /**
     * Configuration read by every step: server list, round and loop counts, maximum package length
     * and the userID/destID pair passed to each SecAPI call.
     */
    INI_INFO iniinfo = null;

    P2CThread(INI_INFO iniinfo) {
        this.iniinfo = iniinfo;
    }

    /**
     * Reads exactly n bytes, looping because one read may return fewer than asked. Each read is
     * capped at the bytes still missing, so nothing past the field is consumed and the next field
     * stays in the stream. For n = 0 it returns an empty array at once; a stream that ends early
     * raises EOFException.
     */
    private static byte[] readBytes(InputStream in, int n) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (buf.size() < n) {
            int r = in.read(chunk, 0, Math.min(chunk.length, n - buf.size()));
            if (r < 0) {
                throw new EOFException("返回数据不完整");
            }
            buf.write(chunk, 0, r);
        }
        return buf.toByteArray();
    }

    /**
     * Throws unless [off, off + fieldLen) lies inside buf. Comparing fieldLen with buf.length -
     * off instead of adding avoids int overflow; e.g. with length 30, off 25 and fieldLen 10, the
     * check 10 > 5 fails. A zero-length field at off == buf.length passes.
     */
    private static void checkField(byte[] buf, int off, int fieldLen) throws IOException {
        if (fieldLen < 0 || off < 0 || off > buf.length || fieldLen > buf.length - off) {
            throw new IOException("返回数据长度错误");
        }
    }

    @Override
    public void run() {
        try {
            Server_Info[] serverInfos;
            // Copies the raw list into an array, casting each element to Server_Info, so a server
            // can be picked by random index.
            List server_Info = P2C.getServer_Info(iniinfo);
            int arraysize = server_Info.size();
            serverInfos = new Server_Info[arraysize];
            for (int i = 0; i < arraysize; i++) {
                serverInfos[i] = (Server_Info) server_Info.get(i);
            }
            boolean P2SError = false;
            int iRow=0;
            while (iRow<iniinfo.rows) {
                int nServerIndex = P2C.random(arraysize);
                Socket socket = new Socket(serverInfos[nServerIndex].serverIP, serverInfos[nServerIndex].serverPort);
                // SO_LINGER on with timeout 0 makes close() abort the connection with a reset
                // instead of a graceful shutdown.
                socket.setReuseAddress(true);
                socket.setSoLinger(true, 0);
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = socket.getInputStream();
                    out = socket.getOutputStream();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    P2C.GenErrorReport(ex);
                    if (in != null) {
                        in.close();
                    }
                    socket.close();
                    return;
                }
                // The key request is ten bytes, each 0x41, sent before waiting for the key reply.
                byte[] keyCmd = new byte[10];
                Arrays.fill(keyCmd, (byte) 0x41);
                out.write(keyCmd);
                out.flush();
                int count = 0;
                // Polls available() every 100 ms so the wait can time out; once bytes arrive,
                // readBytes blocks for the rest. 2000 empty polls, about 200 seconds, end the
                // thread.
                while (true) {
                    if (in.available() != 0) {
                        byte[] keyLenG = readBytes(in, 10);
                        // The header value counts its own 10 bytes, so a reply declaring 74
                        // carries 64 bytes of key data; a value below 10 is rejected.
                        int keyValueLen = P2C.bytesToInt10(keyLenG) - 10;
                        if (keyValueLen < 0) {
                            throw new IOException("返回数据长度错误");
                        }
                        byte[] keyValueG = readBytes(in, keyValueLen);
                        // The key connection is closed before the key is installed; each later
                        // exchange opens its own connection.
                        in.close();
                        out.close();
                        socket.close();
                        try {
                            // Installs the received key for the userID/destID pair. Every SecAPI
                            // call in the loop below relies on it, so a failure here ends the
                            // thread.
                            SecAPI.setKeyInfo_Client(iniinfo.userID, iniinfo.destID, keyValueG);
                            System.out.println("==========客户端信息初始化成功！");
                        } catch (SecException ex) {
                            ex.printStackTrace();
                            P2C.GenErrorReport(ex);
                            return;
                        }
                        break;
                    } else {
                        Thread.sleep(100);
                    }
                    count++;
                    if (count == 2000) {
                        System.out.println("===========接收P2S发送的密钥信息数据超时！");
                        P2C.GenErrorReport("接收P2S发送的密钥信息数据超时！");
                        in.close();
                        out.close();
                        socket.close();
                        return;
                    }
                }
                //loopNumOfRow次循环
                int iLoop=0;
                int successCount=0;
                int failCount=0;
                // The counters are declared inside the row loop, so each report covers only that
                // row's exchanges.
                while(iLoop<iniinfo.loopNumOfRow) {
                    //生成本轮随机数据
                    //生成PIN数据，数据区，MAC数据
                    int iPinLen = P2C.random(7)+6;
                    byte[] pin = new byte[iPinLen];
                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = (byte) (0x30 + P2C.random(10));
                    }
                    // Package length is 12 plus P2C.random(pkgMaxLen). Each byte is 0x01 plus
                    // P2C.random(0xFE), so it stays in 1..254 when that result is in 0..253.
                    int iCVVLen = P2C.random(iniinfo.pkgMaxLen) + 12;
                    byte[] cvv = new byte[iCVVLen];
                    byte minChar = 0x01;
                    for (int i = 0; i < cvv.length; i++) {
                        cvv[i] = (byte) (minChar + P2C.random(0xFE));
                    }
                    // The MAC input is the plaintext PIN followed by the package data. The reply
                    // is verified over the decrypted PIN and package in this same order.
                    byte[] mac = new byte[iPinLen + iCVVLen];
                    System.arraycopy(pin, 0, mac, 0, iPinLen);
                    System.arraycopy(cvv, 0, mac, iPinLen, iCVVLen);
                    P2SError = false;
                    String secContext = "";
                    byte[] pinCiphertext = null;
                    byte[] cvvCiphertext = null;
                    byte[] macData = null;
                    // The security context is created before the PIN, package and MAC calls. A
                    // SecException at any of them counts this exchange as failed and moves on to
                    // the next.
                    try {
                        secContext = SecAPI.initSecContext_Client(iniinfo.userID, iniinfo.destID, "111111");
                        System.out.println("安全上下文长度是：" + secContext.length());
                        System.out.println("安全上下文内容是：" + new String(secContext));
                        System.out.println(" SecAPI.initSecContext_Client ok");
                        pinCiphertext = SecAPI.pinEncrypt_Client(iniinfo.userID, iniinfo.destID, pin);
                        cvvCiphertext = SecAPI.pkgEncrypt_Client(iniinfo.userID, iniinfo.destID, cvv);
                        macData = SecAPI.mac_Client(iniinfo.userID, iniinfo.destID, mac);
                    } catch (SecException ex) {
                        ex.printStackTrace();
                        P2C.GenErrorReport(ex);
                        P2SError = true;
                    }
                    if (P2SError == true) {
                        failCount++;
                        iLoop++;
                        continue;
                    }
                    // A null result without an exception ends the whole thread rather than
                    // counting a failure.
                    if (pinCiphertext == null) {
                        System.out.println("pinCipher内容为空");
                        return;
                    }
                    if (cvvCiphertext == null) {
                        System.out.println("pkgCipher内容为空");
                        return;
                    }
                    if (macData == null) {
                        System.out.println("macData内容为空");
                        return;
                    }
                    byte[] intData = P2C.intToBytes10(secContext.length());
                    byte[] pinLen = P2C.intToBytes10(pinCiphertext.length);
                    byte[] cvvLen = P2C.intToBytes10(cvvCiphertext.length);
                    byte[] macLen = P2C.intToBytes10(macData.length);
                    // The frame starts with the total length, then holds four fields, each a
                    // 10-byte length followed by its bytes: context, PIN cipher, package cipher
                    // and MAC. The total includes its own header. E.g. a context of 20, PIN of 16,
                    // package of 32 and MAC of 8 bytes give 50 + 76 = 126. The PIN cipher then
                    // sits at offset 50, the package cipher at 76 and the MAC at 118.
                    int totalLen = 10 + 10 + secContext.length() + 10 + pinCiphertext.length + 10 + cvvCiphertext.length + 10 + macData.length;
                    byte[] resultByte = new byte[totalLen];
                    System.arraycopy(P2C.intToBytes10(totalLen), 0, resultByte, 0, 10);
                    System.arraycopy(intData, 0, resultByte, 10, 10);
                    System.arraycopy(secContext.getBytes(), 0, resultByte, 10 + 10, secContext.length());
                    System.arraycopy(pinLen, 0, resultByte, 10 + 10 + secContext.length(), 10);
                    System.arraycopy(pinCiphertext, 0, resultByte, 10 + 10 + secContext.length() + 10, pinCiphertext.length);
                    System.arraycopy(cvvLen, 0, resultByte, 10 + 10 + secContext.length() + 10 + pinCiphertext.length, 10);
                    System.arraycopy(cvvCiphertext, 0, resultByte, 10 + 10 + secContext.length() + 10 + pinCiphertext.length + 10, cvvCiphertext.length);
                    System.arraycopy(macLen, 0, resultByte, 10 + 10 + secContext.length() + 10 + pinCiphertext.length + 10 + cvvCiphertext.length, 10);
                    System.arraycopy(macData, 0, resultByte, 10 + 10 + secContext.length() + 10 + pinCiphertext.length + 10 + cvvCiphertext.length + 10, macData.length);
                    // Reuses nServerIndex, so every exchange in this row goes to the server that
                    // issued the key.
                    socket = new Socket(serverInfos[nServerIndex].serverIP, serverInfos[nServerIndex].serverPort);
                    socket.setReuseAddress(true);
                    socket.setSoLinger(true, 0);
                    try {
                        in = socket.getInputStream();
                        out = socket.getOutputStream();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        return;
                    }
                    out.write(resultByte);
                    out.flush();
                    // count is reused from the key wait and must restart at zero. 3000 empty polls
                    // of 10 ms, about 30 seconds, fail only this exchange.
                    count = 0;
                    while (true) {
                        if (in.available() != 0) {
                            P2SError = false;
                            break;
                        } else {
                            Thread.sleep(10);
                        }
                        count++;
                        if (count == 3000) {
                            System.out.println("----------------接收数据超时！");
                            P2C.GenErrorReport(" 接收数据超时！");
                            in.close();
                            out.close();
                            socket.close();
                            P2SError = true;
                            break;
                        }
                    }
                    if (P2SError == true) {
                        P2SError = false;
                        failCount++;
                        iLoop++;
                        continue;
                    }
                    //解析返回数据
                    byte[] sLenS = readBytes(in, 10);
                    int len = P2C.bytesToInt10(sLenS);
                    System.out.println("P2S返回总长度是：" + len);
                    if (len < 10) {
                        throw new IOException("返回数据长度错误");
                    }
                    // recvByte holds everything after the total header, so the field offsets below
                    // start at 0 with the context length.
                    byte[] recvByte = readBytes(in, len - 10);
                    byte[] sSecLen = new byte[10];
                    byte[] sPinLen = new byte[10];
                    byte[] sPkgLen = new byte[10];
                    byte[] sMacLen = new byte[10];
                    // Each length header and field is bounds-checked before copying, so a bad
                    // length throws IOException, and the outer handler then ends the thread.
                    checkField(recvByte, 0, 10);
                    System.arraycopy(recvByte, 0, sSecLen, 0, 10);
                    int secLen = P2C.bytesToInt10(sSecLen);
                    checkField(recvByte, 10, secLen);
                    byte[] sSecContext = new byte[secLen];
                    System.arraycopy(recvByte, 10, sSecContext, 0, secLen);
                    // From here len is the read offset into recvByte, not the total length.
                    len = 10 + secLen;
                    System.out.println("安全上下文长度是：" + secLen);
                    System.out.println("安全上下文内容是：" + new String(sSecContext));
                    checkField(recvByte, len, 10);
                    System.arraycopy(recvByte, len, sPinLen, 0, 10);
                    len += 10;
                    int pinEncLen = P2C.bytesToInt10(sPinLen);
                    checkField(recvByte, len, pinEncLen);
                    byte[] pinEnc = new byte[pinEncLen];
                    System.arraycopy(recvByte, len, pinEnc, 0, pinEncLen);
                    len += pinEncLen;
                    checkField(recvByte, len, 10);
                    System.arraycopy(recvByte, len, sPkgLen, 0, 10);
                    len += 10;
                    int pkgLen = P2C.bytesToInt10(sPkgLen);
                    checkField(recvByte, len, pkgLen);
                    byte[] pkgEnc = new byte[pkgLen];
                    System.arraycopy(recvByte, len, pkgEnc, 0, pkgLen);
                    len += pkgLen;
                    checkField(recvByte, len, 10);
                    System.arraycopy(recvByte, len, sMacLen, 0, 10);
                    len += 10;
                    int iMacLen = P2C.bytesToInt10(sMacLen);
                    checkField(recvByte, len, iMacLen);
                    byte[] recv_macData = new byte[iMacLen];
                    System.arraycopy(recvByte, len, recv_macData, 0, iMacLen);
                    try {
                        try {
                            // The returned context is checked before decrypting. The MAC is
                            // verified over the decrypted PIN followed by the package, matching
                            // the order used when sending.
                            SecAPI.checkSecContext_Client(iniinfo.userID, iniinfo.destID, "111111", new String(sSecContext));
                            System.out.println(" SecAPI.checkSecContext_Client ok");
                            byte[] pin1 = SecAPI.pinDecrypt_Client(iniinfo.userID, iniinfo.destID, pinEnc);
                            byte[] cvv1 = SecAPI.pkgDecrypt_Client(iniinfo.userID, iniinfo.destID, pkgEnc);
                            byte[] pinCvv = new byte[pin1.length + cvv1.length];
                            System.arraycopy(pin1, 0, pinCvv, 0, pin1.length);
                            System.arraycopy(cvv1, 0, pinCvv, pin1.length, cvv1.length);
                            SecAPI.macVerify_Client(iniinfo.userID, iniinfo.destID, pinCvv, recv_macData);
                        } catch (SecException ex) {
                            ex.printStackTrace();
                            P2C.GenErrorReport(ex);
                            in.close();
                            out.close();
                            socket.close();
                            P2SError = true;
                        }
                        // After a crypto failure the streams were already closed in the catch, and
                        // the exchange counts as failed.
                        if (P2SError == true) {
                            failCount++;
                            iLoop++;
                            System.out.println("运算失败。。。。。。。。。。。。。。。。");
                            continue;
                        }
                        if (in != null) {
                            // Reads once more only when bytes are already pending, so this never
                            // blocks; when extra data is pending, only the socket is closed.
                            if (in.available() == 0 || in.read() == -1) {
                                in.close();
                                out.close();
                            }
                        }
                        if (socket != null) {
                            socket.close();
                        }
                        // Success is counted only when the context check, both decryptions and MAC
                        // verification all returned without SecException.
                        successCount++;
                        iLoop++;
                        System.out.println("运算成功。。。。。。。。。。。。。。。。");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        P2C.GenErrorReport(ex);
                        return;
                    }
                }
                //本轮随机数据完成,生成测试报告
                P2C.GeneTestReport("wrong",failCount,"success",successCount);
                iRow++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            P2C.GenErrorReport(ex);
        }
    }
}
