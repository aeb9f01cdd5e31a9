package cn.symetor.secapiclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.symetor.secapiclient.test.TbCode;
import cn.symetor.secontext.SecontextImpl;

/** SecAPI as the JS bridge commands call it: clientInit, setKeyInfo_Client, then the _Client operations. */
public class SecAPITest {

    private static final String U = TbCode.USERID, N = TbCode.SECNODEID;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void init() throws Exception {
        SecAPI.clientInit(U);
        SecAPI.setKeyInfo_Client(U, N, TbCode.WORKKEY.getBytes());
    }

    @Test
    public void pinPackageMacAndFileRoundTrips() throws Exception {
        byte[] pin = TbCode.USERPIN.getBytes();
        byte[] pinCipher = SecAPI.pinEncrypt_Client(U, N, pin);
        assertFalse(Arrays.equals(pin, pinCipher));
        assertArrayEquals(pin, SecAPI.pinDecrypt_Client(U, N, pinCipher));

        byte[] pkg = new byte[1000];
        Arrays.fill(pkg, (byte) 'p');
        assertArrayEquals(pkg, SecAPI.pkgDecrypt_Client(U, N, SecAPI.pkgEncrypt_Client(U, N, pkg)));

        byte[] mac = SecAPI.mac_Client(U, N, pkg);
        SecAPI.macVerify_Client(U, N, pkg, mac);
        pkg[0] = 'q';
        try {
            SecAPI.macVerify_Client(U, N, pkg, mac);
            fail("MAC of other data verified");
        } catch (SecException expected) {
        }

        File plain = dir.newFile("plain.dat"), cipher = dir.newFile("cipher.dat"), back = dir.newFile("back.dat");
        byte[] content = new byte[10000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        Files.write(plain.toPath(), content);
        SecAPI.encFile_Client(U, N, plain.getPath(), cipher.getPath());
        SecAPI.decFile_Client(U, N, cipher.getPath(), back.getPath());
        assertArrayEquals(content, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void filesRoundTripOverLongerExistingOutputFiles() throws Exception {
        File plain = dir.newFile("plain.dat"), cipher = dir.newFile("cipher.dat"), back = dir.newFile("back.dat");
        byte[] content = new byte[10000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        Files.write(plain.toPath(), content);
        Files.write(cipher.toPath(), new byte[30000]);
        Files.write(back.toPath(), new byte[30000]);
        SecAPI.encFile_Client(U, N, plain.getPath(), cipher.getPath());
        File fresh = new File(dir.getRoot(), "fresh.dat");
        SecAPI.encFile_Client(U, N, plain.getPath(), fresh.getPath());
        assertArrayEquals(Files.readAllBytes(fresh.toPath()), Files.readAllBytes(cipher.toPath()));
        SecAPI.decFile_Client(U, N, cipher.getPath(), back.getPath());
        assertArrayEquals(content, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void aTamperedCipherFileLeavesNoDecryptedFile() throws Exception {
        File plain = dir.newFile("plain.dat"), cipher = dir.newFile("cipher.dat"), back = new File(dir.getRoot(), "back.dat");
        Files.write(plain.toPath(), new byte[10000]);
        SecAPI.encFile_Client(U, N, plain.getPath(), cipher.getPath());
        byte[] body = Files.readAllBytes(cipher.toPath());
        // the last byte of the MAC, which the file's last ten bytes follow
        body[body.length - 11] ^= 1;
        Files.write(cipher.toPath(), body);
        try {
            SecAPI.decFile_Client(U, N, cipher.getPath(), back.getPath());
            fail("a tampered file decrypted");
        } catch (SecException expected) {
        }
        assertFalse(back.exists());
    }

    @Test
    public void securityContextComesBackFromTheDestinationNode() throws Exception {
        String dest = TbCode.DESTNODEID, trace = TbCode.TRACEID;
        String ctx = SecAPI.initSecContext_Client(U, dest, trace);
        // the destination node regenerates the context with its own node id, as a P2S server does
        String back = new SecontextImpl().genSecContext(dest, N, trace, ctx);
        SecAPI.checkSecContext_Client(U, dest, trace, back);
        for (String[] bad : new String[][] {{dest, trace, ctx}, {dest, "other", back}, {N, trace, back}}) {
            try {
                SecAPI.checkSecContext_Client(U, bad[0], bad[1], bad[2]);
                fail("context accepted for " + Arrays.toString(bad));
            } catch (SecException expected) {
            }
        }
    }

    @Test
    public void keyLookupsAndKeyRecordsAreChecked() throws Exception {
        try {
            SecAPI.pinEncrypt_Client(U, TbCode.DESTNODEID, "1234".getBytes());
            fail("encrypted with a node whose key was never set");
        } catch (SecException expected) {
        }
        try {
            SecAPI.setKeyInfo_Client(U, TbCode.DESTNODEID, TbCode.WORKKEY.getBytes());
            fail("key record of another node accepted");
        } catch (SecException expected) {
        }
        try {
            SecAPI.setKeyInfo_Client(U, N, TbCode.WORKKEY.substring(4).getBytes());
            fail("key record of the wrong length accepted");
        } catch (SecException expected) {
        }
    }
}
