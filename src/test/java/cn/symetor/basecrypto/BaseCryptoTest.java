package cn.symetor.basecrypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.symetor.secapiclient.adv.GlobalVar;
import cn.symetor.secapiclient.globalFuc.GlobalFuc;
import com.symetor.crypto.HashCtx;
import com.symetor.crypto.RSAKeyPair;
import com.symetor.crypto.SM2KeyPair;
import com.symetor.crypto.SymCtx;

/** BaseCrypto in soft mode (1), driven as GlobalFuc and SecontextImpl drive it. */
public class BaseCryptoTest {

    private static BaseCrypto bc;
    private static final byte[] DATA = new byte[5000]; // more than one 4096-byte block

    @BeforeClass
    public static void init() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        bc = new BaseCrypto();
        bc.cryptoInit("aaa", null, 1);
        GlobalVar.BC = bc;
        for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) (i * 7);
    }

    @Test
    public void base64AndDigests() throws Exception {
        assertEquals("AAcO", new String(bc.base64Encode(new byte[] {0, 7, 14})));
        assertArrayEquals(DATA, bc.base64Decode(bc.base64Encode(DATA)));
        String[] jca = {"MD5", "SHA-1", "SHA-256", "SHA-384", "SHA-512"};
        for (int i = 0; i < jca.length; i++) {
            byte[] want = MessageDigest.getInstance(jca[i]).digest(DATA);
            assertArrayEquals(jca[i], want, GlobalFuc.GII_Digest(0x50001 + i, DATA));
            assertArrayEquals(jca[i], want, bc.digest(0x50001 + i, DATA));
        }
        SM3Digest sm3 = new SM3Digest();
        sm3.update(DATA, 0, DATA.length);
        byte[] want = new byte[32];
        sm3.doFinal(want, 0);
        assertArrayEquals(want, GlobalFuc.GII_Digest(0x50006, DATA));
    }

    @Test
    public void symmetricStreamsMatchJce() throws Exception {
        byte[] key = "0123456789abcdef01234567".getBytes();
        byte[] iv = "1234567890123456".getBytes();
        Object[][] cases = {
            {0x11001, "DES/ECB/NoPadding", 8, 8}, {0x11101, "DES/CBC/NoPadding", 8, 8},
            {0x11002, "DESede/ECB/NoPadding", 16, 8}, {0x11102, "DESede/CBC/NoPadding", 16, 8},
            {0x11004, "AES/ECB/NoPadding", 16, 16}, {0x11104, "AES/CBC/NoPadding", 16, 16},
            {0x11009, "SM4/ECB/NoPadding", 16, 16}, {0x11109, "SM4/CBC/NoPadding", 16, 16},
        };
        byte[] plain = Arrays.copyOf(DATA, 4096 + 64);
        for (Object[] c : cases) {
            String name = (String) c[1];
            byte[] k = Arrays.copyOf(key, (Integer) c[2]);
            byte[] v = Arrays.copyOf(iv, (Integer) c[3]);
            byte[] jceKey = name.startsWith("DESede") ? Arrays.copyOf(k, 24) : k;
            if (name.startsWith("DESede")) System.arraycopy(k, 0, jceKey, 16, 8);
            Cipher cipher = Cipher.getInstance(name, "BC");
            SecretKeySpec spec = new SecretKeySpec(jceKey, name.substring(0, name.indexOf('/')));
            if (name.contains("CBC")) cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(v));
            else cipher.init(Cipher.ENCRYPT_MODE, spec);
            byte[] enc = name.contains("CBC") ? GlobalFuc.blockenc(k, 1, plain, (Integer) c[0], v)
                    : GlobalFuc.blockenc(k, 0, plain, (Integer) c[0], v);
            assertArrayEquals(name, cipher.doFinal(plain), enc);
            byte[] dec = name.contains("CBC") ? GlobalFuc.blockdec(k, 1, enc, (Integer) c[0], v)
                    : GlobalFuc.blockdec(k, 0, enc, (Integer) c[0], v);
            assertArrayEquals(name, plain, dec);
        }
    }

    @Test
    public void hmacStreamsMatchJce() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        String[] jca = {"HmacMD5", "HmacSHA1"};
        for (int i = 0; i < 2; i++) {
            Mac mac = Mac.getInstance(jca[i]);
            mac.init(new SecretKeySpec(key, jca[i]));
            assertArrayEquals(jca[i], mac.doFinal(DATA), GlobalFuc.GII_BLOCK_HMAC(0x40001 + i, key, DATA));
        }
    }

    @Test
    public void rsaAndSm2() throws Exception {
        RSAKeyPair rsa = bc.generateRSAKeyPair(1024);
        byte[] pub = bc.getRSAPubKey(rsa), pri = bc.getRSAPriKey(rsa);
        byte[] msg = "pin block".getBytes();
        assertArrayEquals(msg, bc.priKeyDecrypt(0x20001, 0, pri, bc.pubKeyEncrypt(0x20001, 0, pub, msg)));
        byte[] sig = bc.priKeySign(196610, 0, pri, msg);
        assertTrue(bc.pubKeyVerify(196610, 0, pub, msg, sig));
        assertFalse(bc.pubKeyVerify(196610, 0, pub, "other".getBytes(), sig));

        SM2KeyPair sm2 = bc.generateSM2KeyPair();
        byte[] sPub = bc.getSM2PubKey(sm2), sPri = bc.getSM2PriKey(sm2);
        assertArrayEquals(msg, bc.priKeyDecrypt(0x20002, 0, sPri, bc.pubKeyEncrypt(0x20002, 0, sPub, msg)));
        for (int alg : new int[] {196614, 196615}) {
            byte[] s = bc.priKeySign(alg, 0, sPri, msg);
            assertTrue(bc.pubKeyVerify(alg, 0, sPub, msg, s));
            s[5] ^= 1;
            assertFalse(bc.pubKeyVerify(alg, 0, sPub, msg, s));
        }
    }

    @Test
    public void certificateInfoVerifyAndP12() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "BC");
        gen.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair ca = gen.generateKeyPair(), user = gen.generateKeyPair();
        X509Certificate root = cert("CN=Root", "CN=Root", ca, ca.getPrivate(), "SM3withSM2");
        X509Certificate leaf = cert("CN=Root", "CN=User", user, ca.getPrivate(), "SM3withSM2");

        CertInfo info = bc.getCertInfo(leaf.getEncoded());
        assertEquals("CN=User", new String(info.getsubjectDN()));
        assertEquals(0x20002, info.getasymmetricAlg());
        assertTrue(bc.verifyCert(leaf.getEncoded(), root.getEncoded(), null));
        X509Certificate forged = cert("CN=Root", "CN=User", user, user.getPrivate(), "SM3withSM2");
        try {
            bc.verifyCert(forged.getEncoded(), root.getEncoded(), null);
            fail("a certificate not signed by the root verified");
        } catch (BaseCryptoException expected) {
        }

        KeyPairGenerator rsaGen = KeyPairGenerator.getInstance("RSA");
        rsaGen.initialize(1024);
        KeyPair rsa;
        java.security.interfaces.RSAPrivateCrtKey k;
        do { // a key with a CRT value shorter than its 64-byte slot (leading zero bytes)
            rsa = rsaGen.generateKeyPair();
            k = (java.security.interfaces.RSAPrivateCrtKey) rsa.getPrivate();
        } while (Math.min(k.getPrimeExponentP().bitLength(), Math.min(k.getPrimeExponentQ().bitLength(),
                k.getCrtCoefficient().bitLength())) >= 504);
        X509Certificate rsaCert = cert("CN=Rsa", "CN=Rsa", rsa, rsa.getPrivate(), "SHA1withRSA");
        assertTrue(bc.verifyCert(rsaCert.getEncoded(), rsaCert.getEncoded(), null));
        byte[] altered = rsaCert.getEncoded();
        altered[altered.length - 1] ^= 1; // the DER ends with the signature's bits
        try {
            bc.verifyCert(altered, rsaCert.getEncoded(), null);
            fail("an RSA certificate with an altered signature verified");
        } catch (BaseCryptoException expected) {
        }
        byte[] p12 = new PFXDecode().generatePFX(rsa.getPrivate(), new Certificate[] {rsaCert}, "pw");
        P12Info p12Info = bc.getP12Info(p12, "pw".getBytes());
        byte[] signed = bc.priKeySign(196610, 0, p12Info.getpriKey(), "x".getBytes());
        java.security.Signature v = java.security.Signature.getInstance("SHA1withRSA");
        v.initVerify(rsaCert);
        v.update("x".getBytes());
        assertTrue(v.verify(signed));
        try {
            bc.getP12Info(p12, "wrong".getBytes());
            fail("wrong P12 password accepted");
        } catch (BaseCryptoException expected) {
        }
    }

    @Test
    public void errorPaths() throws Exception {
        try {
            bc.cryptoInit("aaa", null, 2);
            fail("mode change accepted");
        } catch (BaseCryptoException expected) {
        }
        try {
            bc.symEncOrDecInit(0x11004, 0, new byte[16], new byte[16], 2);
            fail("bad direction flag accepted");
        } catch (BaseCryptoException expected) {
        }
        try {
            bc.digest(0x50009, DATA);
            fail("unknown digest accepted");
        } catch (BaseCryptoException expected) {
        }
        bc.cryptoFinal(null);
        try {
            bc.digest(0x50002, DATA);
            fail("digest ran after cryptoFinal");
        } catch (BaseCryptoException expected) {
        } finally {
            bc.cryptoInit("aaa", null, 1);
        }
    }

    @Test
    public void symmetricUpdatesOfPartBlocksMatchOneShot() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] plain = Arrays.copyOf(DATA, 16);
        SymCtx ctx = bc.symEncOrDecInit(0x11004, 0, key, "1234567890123456".getBytes(), 1);
        byte[] first = bc.symEncOrDecUpdate(ctx, Arrays.copyOfRange(plain, 0, 5));
        byte[] second = bc.symEncOrDecUpdate(ctx, Arrays.copyOfRange(plain, 5, 16));
        byte[] last = bc.symEncOrDecFinal(ctx, new byte[0]);
        byte[] enc = new byte[first.length + second.length + last.length];
        System.arraycopy(first, 0, enc, 0, first.length);
        System.arraycopy(second, 0, enc, first.length, second.length);
        System.arraycopy(last, 0, enc, first.length + second.length, last.length);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        assertArrayEquals(cipher.doFinal(plain), enc);
    }

    private static X509Certificate cert(String issuer, String subject, KeyPair keys, PrivateKey signer,
            String alg) throws Exception {
        Date now = new Date();
        return new JcaX509CertificateConverter().setProvider("BC").getCertificate(new JcaX509v3CertificateBuilder(
                new X500Name(issuer), BigInteger.valueOf(now.getTime()), new Date(now.getTime() - 60000),
                new Date(now.getTime() + 86400000L), new X500Name(subject), keys.getPublic())
                .build(new JcaContentSignerBuilder(alg).setProvider("BC").build(signer)));
    }
}
