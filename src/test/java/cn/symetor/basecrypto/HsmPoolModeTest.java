package cn.symetor.basecrypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.MessageDigest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import hsmdevice.SoftHsmCipher;

/** BaseCrypto pool mode (3): node -> pool -> two HSM stand-ins, loaded by class name. */
public class HsmPoolModeTest {

    private static final BaseCrypto bc = new BaseCrypto();

    @BeforeClass
    public static void registerPool() throws Exception {
        try {
            bc.cryptoFinal(null); // another test class may have left soft mode on
        } catch (BaseCryptoException notInitialised) {
        }
        SecNodeAndHSMPoolRelation node = new SecNodeAndHSMPoolRelation();
        node.setSecNodeID("P00001");
        node.setHsmPoolID("POOL1");
        bc.addSecNodeAndHSMPoolRelation(node);
        for (int port = 1; port <= 2; port++) {
            HSMConfigInfo hsm = new HSMConfigInfo();
            hsm.setHsmID("H" + port);
            hsm.setIp("127.0.0.1");
            hsm.setPort(port);
            hsm.setTimeout(1);
            hsm.setLibrary(SoftHsmCipher.class.getName());
            hsm.setMaxConnectionNum(2);
            hsm.setOperationCapability(2);
            bc.addHSM(hsm);
            HSMPoolAndHSMRelation member = new HSMPoolAndHSMRelation();
            member.setHsmPoolID("POOL1");
            member.setHsmID("H" + port);
            bc.addHSMPoolAndHSMRelation(member);
        }
        bc.cryptoInit("aaa", "P00001", 3);
    }

    @AfterClass
    public static void finish() throws Exception {
        SoftHsmCipher.setLinkDown("127.0.0.1", 1, false);
        bc.cryptoFinal("P00001");
    }

    @Test
    public void operationsRunOnThePoolAndRetryOnAnotherHsmAfterALostLink() throws Exception {
        byte[] data = "pool".getBytes();
        byte[] want = MessageDigest.getInstance("SHA-256").digest(data);
        assertArrayEquals(want, bc.digest(0x50003, data));
        assertEquals(Integer.valueOf(1), bc.getRunHsmInfoToHsmpool("POOL1", "H1").getStatus());

        SoftHsmCipher.setLinkDown("127.0.0.1", 1, true);
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(want, bc.digest(0x50003, data));
        }
        assertEquals(Integer.valueOf(0), bc.getRunHsmInfoToHsmpool("POOL1", "H1").getStatus());
        assertEquals(Integer.valueOf(1), bc.getRunHsmInfoToHsmpool("POOL1", "H2").getStatus());
    }

    @Test
    public void malformedKeyBytesLeaveThePoolItsHandles() throws Exception {
        byte[] data = "pool".getBytes();
        for (int i = 0; i < 4; i++) { // as many calls as the pool has handles (2 HSMs x 2)
            try {
                bc.pubKeyEncrypt(131073, 0, new byte[8], data);
                fail("8 bytes taken as an RSA public key");
            } catch (BaseCryptoException expected) {
            }
        }
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), bc.digest(0x50003, data));
    }

    @Test
    public void thePoolServesAgainAfterFinalAndInit() throws Exception {
        SoftHsmCipher.setLinkDown("127.0.0.1", 1, false); // the lost-link case may have run first
        byte[] data = "pool".getBytes();
        byte[] want = MessageDigest.getInstance("SHA-256").digest(data);
        for (int i = 0; i < 2; i++) { // the second round falls within the pool's 30 s repair interval
            bc.cryptoFinal("P00001");
            bc.cryptoInit("aaa", "P00001", 3);
            assertArrayEquals(want, bc.digest(0x50003, data));
        }
    }
}
