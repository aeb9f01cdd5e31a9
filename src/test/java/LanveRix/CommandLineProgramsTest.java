package LanveRix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.symetor.stub.p2s.CounterServer;
import com.symetor.stub.p2s.KeyRecords;
import com.symetor.stub.p2s.P2SServer;

/** Each command-line program started as the README starts it (own JVM, own directory), against its stand-in. */
public class CommandLineProgramsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void p2cLoadTestRunsAgainstTheP2sStandIn() throws Exception {
        P2SServer server = new P2SServer(0, "102001");
        server.start();
        String out = run(config(server.getPort()), "", null, "LanveRix.P2C");
        server.close();
        assertEquals(out, 4, count(out, "运算成功"));
        String report = new String(Files.readAllBytes(new File(dir.getRoot(), "tReport.csv").toPath()), StandardCharsets.UTF_8);
        assertEquals(report, 2, count(report, ",wrong,0,success,2"));
    }

    @Test
    public void counterClientsRunAgainstTheCounterStandIn() throws Exception {
        CounterServer server = new CounterServer(0, "102001", "000000");
        server.start();
        PrintStream stdout = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream(); // the stand-in's
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            File cwd = config(server.getPort());
            String out = run(cwd, "1\n2\n3\n4\n0\n", null, "LanveRix.P2Client");
            assertTrue(out, out.contains("SetPin operation is :PIN of 6 digits kept for pan 6222021234567890123"));
            assertFalse(out, out.contains("Exception"));

            out = run(cwd, "", null, "p2ctest.P2Client");
            for (String job : new String[] {"TestPinDecrypt_Client", "TestPkgDecrypt_Client", "TestMacVerify_Client"}) {
                assertEquals(out, 4, count(out, job + " ok"));
            }
            assertFalse(out, out.contains("error"));

            run(config(server.getPort(), "654321"), "2\n0\n", null, "LanveRix.P2Client");
            out = run(config(server.getPort(), "417"), "1\n0\n", null, "LanveRix.P2Client");
            assertTrue(out, out.contains("[2008]") && count(out, "Input a  choice") == 2);
        } finally {
            System.setOut(stdout);
            server.close();
        }
        String log = console.toString("UTF-8");
        assertTrue(log, log.contains("0000000000 PIN matches the one kept for pan 6222021234567890123"));
        assertTrue(log, log.contains("0000000000 PIN does not match"));
    }

    @Test
    public void offlineProgramsRunOnTheirBuiltInData() throws Exception {
        String out;
        for (int size : new int[] {8190, 8192}) { // a last chunk its pad fills up to 8192 bytes, and a full one
            byte[] data = new byte[size];
            Arrays.fill(data, (byte) 1);
            Files.write(new File(dir.getRoot(), "c:\\plian.dat").toPath(), data);
            out = run(dir.getRoot(), "13\n", "选择参数", "cn.symetor.secapiclient.test.P2CMain");
            assertTrue(out, out.contains("AAAAAAAA2047"));
            assertFalse(out, out.contains("Exception") || out.contains(" err\n"));
        }

        out = run(dir.getRoot(), "", null, "p2ctest.UserMastKeyEnc");
        assertEquals(out, 6, out.trim().split("\n").length);

        out = run(dir.getRoot(), "", null, "cn.symetor.secapiclient.globalFuc.CodeMessage");
        assertTrue(out, out.contains("SecException: 2001:"));
    }

    @Test
    public void mimeNiaEncryptsWithAnE2eKeySet() throws Exception {
        byte[] keys = KeyRecords.e2eKeysBase64("101001");
        String out = run(dir.getRoot(), "101001\nclient01\n" + new String(keys) + "\n123456\nsecret\n123\n3ds\n", null,
                "MimeNia.P2cTest");
        for (String line : new String[] {"encPWD=", "encCVV=", "encThree="}) assertTrue(out, out.contains(line));
        Matcher m = Pattern.compile("encPin=(\\S+)").matcher(out);
        assertTrue(out, m.find());
        byte[] pin = Base64.getDecoder().decode(m.group(1));
        assertEquals(57 + 16, pin.length);
        assertArrayEquals("client01".getBytes(), Arrays.copyOfRange(pin, 2, 10));
        // the PIN key is the first 16 bytes of the first record's work key; the block is ISO format 0
        byte[] key = Arrays.copyOfRange(Base64.getDecoder().decode(keys), 1 + 17, 1 + 17 + 16);
        Cipher sm4 = Cipher.getInstance("SM4/ECB/NoPadding", new BouncyCastleProvider());
        sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "SM4"));
        byte[] block = sm4.doFinal(pin, 57, 16);
        byte[] pinField = Hex.decode("06123456FFFFFFFFFFFFFFFFFFFFFFFF");
        byte[] panField = Hex.decode("00000000000000000000456789012345");
        for (int i = 0; i < 16; i++) pinField[i] ^= panField[i];
        assertArrayEquals(pinField, block);
    }

    @Test
    public void framingErrorsEndTheRunWithAReport() throws Exception {
        // a key record of the wrong length
        String out = run(config(fake((in, out2) -> {
            read(in, 10);
            reply(out2, frame(Arrays.copyOf(KeyRecords.workKeyBase64("102001"), 384)));
        })), "", null, "LanveRix.P2C");
        assertTrue(out, out.contains("[2001]"));
        assertEquals(out, 0, count(out, "运算成功"));

        // a data reply shorter than its length says
        byte[] key = KeyRecords.workKeyBase64("102001");
        out = run(config(fake((in, out2) -> {
            byte[] head = read(in, 10);
            if (head[0] == 0x41) {
                reply(out2, frame(key));
            } else {
                read(in, Integer.parseInt(new String(head)) - 10);
                reply(out2, "0000000100short".getBytes());
            }
        })), "", null, "LanveRix.P2C");
        assertTrue(out, out.contains("返回数据不完整"));

        // a key reply with the wrong command byte: the key is not taken
        out = run(config(fake((in, out2) -> {
            byte[] block = read(in, 10);
            Arrays.fill(block, (byte) 2);
            reply(out2, concat(block, lenValue(key)));
        })), "2\n0\n", null, "LanveRix.P2Client");
        assertTrue(out, out.contains("GII_GetP2CKey"));
    }

    private File config(int port) throws Exception {
        return config(port, "123456");
    }

    private File config(int port, String pin) throws Exception {
        File cwd = dir.getRoot();
        Files.write(new File(cwd, "p2c.properties").toPath(), ("serverIPs=127.0.0.1\nserverPorts=" + port
                + "\nuserID=000000\ndestID=102001\nrows=1\nloopNumOfRow=2\nthreadNum=2\npkgMaxLen=512\n"
                + "pin=" + pin + "\npan=6222021234567890123\nproId=001\nserCode=01\n").getBytes());
        return cwd;
    }

    /** Starts the program's main in its own JVM in cwd; returns stdout+stderr once it ends, once `until` shows or after 60 s. */
    private static String run(File cwd, String stdin, String until, String mainClass) throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> cmd = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp, mainClass));
        Process p = new ProcessBuilder(cmd).directory(cwd).redirectErrorStream(true).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(stdin.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream is = p.getInputStream();
        byte[] buf = new byte[8192];
        CompletableFuture.delayedExecutor(60, TimeUnit.SECONDS).execute(p::destroyForcibly); // also a silent hang
        for (int n; (n = is.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            if (until != null && out.toString("UTF-8").contains(until)) break;
        }
        p.destroyForcibly();
        assertTrue(p.waitFor(10, TimeUnit.SECONDS));
        return out.toString("UTF-8");
    }

    /** A one-connection-at-a-time server on 127.0.0.1 that answers as `answer` says. */
    private static int fake(BiConsumer<DataInputStream, OutputStream> answer) throws Exception {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = server.accept()) {
                    answer.accept(new DataInputStream(s.getInputStream()), s.getOutputStream());
                } catch (Exception e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    private static byte[] read(DataInputStream in, int n) {
        try {
            byte[] b = new byte[n];
            in.readFully(b);
            return b;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void reply(OutputStream out, byte[] data) {
        try {
            out.write(data);
            out.flush();
            Thread.sleep(200);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** P2S framing: 10-digit total length counting itself, then the data. */
    private static byte[] frame(byte[] data) {
        return concat(String.format("%010d", 10 + data.length).getBytes(), data);
    }

    /** counter framing: 10-digit length of the data, then the data. */
    private static byte[] lenValue(byte[] data) {
        return concat(String.format("%010d", data.length).getBytes(), data);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }
}
