/*
 * Stand-in for the key management of the P2S side (a host we don't have): issues the 291-byte key
 * records that SecAPI's setKeyInfo_Client and setE2EKeyInfo read (LocalSetKeyInfo's layout), with
 * fresh random key bytes. Run it to print an E2E key set for MimeNia.P2cTest:
 *   tools/run.sh com.symetor.stub.p2s.KeyRecords e2e <nodeID>
 */
package com.symetor.stub.p2s;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

public class KeyRecords {

    private static final SecureRandom random = new SecureRandom();

    /** Key type 6 work key of a node (PIN/package/MAC/file): AES-128 CBC data and protect keys, AES-128 CBC-MAC. */
    public static byte[] workKey(String nodeID) {
        return record((byte) 6, nodeID, nodeID, 0x11104, 0x11104, 0x41104, (byte) 0, (byte) 0);
    }

    /** Base64 of a work-key record, as the servers hand it out. */
    public static byte[] workKeyBase64(String nodeID) {
        return Base64.getEncoder().encode(workKey(nodeID));
    }

    /**
     * Base64 of a key count and four key type 8 E2E records of a node (SM4): PIN (purpose E00010,
     * data type 1, ISO format-0 block), password (E00040, 4, block 6), CVV (E00100, 10, block 7)
     * and 3-D Secure data (E00110, 11, block 7).
     */
    public static byte[] e2eKeysBase64(String nodeID) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(4);
        out.writeBytes(record((byte) 8, nodeID, "E00010", 4, 0, 0, (byte) 1, (byte) 1));
        out.writeBytes(record((byte) 8, nodeID, "E00040", 4, 0, 0, (byte) 4, (byte) 6));
        out.writeBytes(record((byte) 8, nodeID, "E00100", 4, 0, 0, (byte) 10, (byte) 7));
        out.writeBytes(record((byte) 8, nodeID, "E00110", 4, 0, 0, (byte) 11, (byte) 7));
        return Base64.getEncoder().encode(out.toByteArray());
    }

    /**
     * Kt(1) Sn(6) 0 Dn(6) 0 Sv(1) Kv(1) Wk(128) Pa Ga Ma Ra (4 each, big-endian) Ct(19) ...
     * reserved(5) at 286: data type, block type.
     */
    static byte[] record(byte kt, String sn, String dn, int pa, int ga, int ma, byte dataType, byte blockType) {
        byte[] r = new byte[291];
        byte[] wk = new byte[128];
        byte[] ct = new byte[19];
        random.nextBytes(wk);
        random.nextBytes(ct);
        r[0] = kt;
        System.arraycopy(sn.getBytes(StandardCharsets.US_ASCII), 0, r, 1, 6);
        System.arraycopy(dn.getBytes(StandardCharsets.US_ASCII), 0, r, 8, 6);
        r[15] = 1;
        r[16] = 1;
        System.arraycopy(wk, 0, r, 17, 128);
        int[] algs = {pa, ga, ma, 0};
        for (int i = 0; i < 4; i++) {
            for (int b = 0; b < 4; b++) r[145 + i * 4 + b] = (byte) (algs[i] >>> (24 - 8 * b));
        }
        System.arraycopy(ct, 0, r, 161, 19);
        r[286] = dataType;
        r[287] = blockType;
        return r;
    }

    public static void main(String[] args) {
        if (args.length != 2 || !args[0].equals("e2e") || args[1].length() != 6) {
            System.err.println("usage: KeyRecords e2e <6-character node ID>");
            System.exit(2);
        }
        System.out.println(new String(e2eKeysBase64(args[1]), StandardCharsets.US_ASCII));
    }
}
