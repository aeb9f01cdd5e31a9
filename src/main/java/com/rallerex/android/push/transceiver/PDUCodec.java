/*
 * Frames PDUs for the wire. Heartbeat and heartbeat-ack are a single command byte. Every other
 * frame is a command byte, a two-byte length, then a seven-byte header of magic, status and
 * sequence, followed by the payload. decode reads one frame and returns null when more bytes are
 * needed, AES-decrypting the payload with the given key. encode builds the same layout,
 * RSA-encrypting handshake payloads and AES-encrypting the others.
 */
package com.rallerex.android.push.transceiver;

import android.util.Log;

import com.rallerex.android.common.security.AESUtil;
import com.rallerex.android.common.security.RSAUtil;
import com.rallerex.android.push.api.PushSettings;
import com.rallerex.android.push.util.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class PDUCodec {
	private static final String TAG = "PDUCodec";
    /**
     * Bytes counted by the length field before the payload: magic 2, status 1, sequence 4.
     */
    private static final int HEAD_LENGTH = 7;
    /**
     * Bytes needed after the command byte before the header can be read: 2 for the length plus 7
     * for the header.
     */
    private static final int MIN_HEAD_LENGTH = 9;
    /**
     * Upper bound for the length field, in bytes.
     */
    private static final int MAX_LENGTH = 4 * 1024;// 最大长度限制
    /**
     * Shared one-byte frames; encode rewinds and returns the same buffer object on every call.
     */
    private static final ByteBuffer HEARTBEAT = ByteBuffer.allocate(1).put(Command.HEARTBEAT.id());
    private static final ByteBuffer HEARTBEAT_ACK = ByteBuffer.allocate(1).put(Command.HEARTBEAT_ACK.id());
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHCsoH5gfWYlpU0dfx2mf/86wlKkSHjINa7tKtITwk6t7Gn9DNAKuSQTN51vMokvu1Q3Mc3j+ztpzYAo6E6dTjrMwYMI6wVOD4NBiljklWHR9ic25P6gNVQxXgNL0ixnzFuQPgxRhRPvybX6NaHNniAZJwOZq8odZJEEcQUKp+HwIDAQAB";

    private static boolean available(ByteBuffer buf, int len) {
        return buf.remaining() >= len;
    }

    static PDU decode(ByteBuffer buf, byte[] desKey) throws Exception {
        // 标记一个位置，reset()重置位置时候使用，避免重头读取buffer
        ((Buffer) buf).mark();

        // The caller must supply at least one remaining byte. The mark set above is on the command
        // byte, so each reset below rewinds to the start of the frame.
        byte cmd = buf.get();
        Command command = Command.of(cmd);

        // Commands the client should not receive produce PDU.ILLEGAL, and their command byte stays
        // consumed.
        switch (command) {
            case HEARTBEAT:
                return PDU.HEARTBEAT;
            case HEARTBEAT_ACK:
                return PDU.HEARTBEAT_ACK;
            case ILLEGAL:
            case HANDSHAKE:
            case WAKE_UP_ACK: {
                Log.e(TAG, ">> decode() error,Illegal command: " + command);
                return PDU.ILLEGAL;
            }
            default:
                break;
        }
        if (PushSettings.isDebugMode()) {
            Log.i(TAG, ">> decode() Command: " + command);
        }
        // If fewer than 9 bytes follow, the buffer is reset and null is returned, so the caller
        // can read more and retry.
        if (!available(buf, MIN_HEAD_LENGTH)) {
            ((Buffer) buf).reset();
            return null;
        }

        // The length is read as a signed short, so raw values above 32767 become negative and fail
        // the minimum check. It counts header plus payload; for example, a 16-byte payload gives 7
        // + 16 = 23.
        int totalLength = buf.getShort();
        if (PushSettings.isDebugMode()) {
            Log.i(TAG, ">> decode() totalLength: " + totalLength);

        }
        if (!validateMaximumSize(totalLength)) {
            return PDU.ILLEGAL;
        }

        // Only totalLength bytes must follow the length field, and header plus payload are read
        // from them.
        if (!available(buf, totalLength)) {
            ((Buffer) buf).reset();
            return null;
        }

        PDU pdu = new PDU(command);
        pdu.setMagic(buf.getShort());
        pdu.setStatus(buf.get());
        pdu.setSequence(buf.getInt());

        // A length of exactly 7 means no payload, so the PDU payload stays unset.
        int len = totalLength - HEAD_LENGTH;
        if (len > 0) {
            byte[] payload = new byte[len];
            buf.get(payload);
            byte[] decrypted = AESUtil.decrypt(desKey, payload);
            pdu.setPayload(decrypted);
        }

        return pdu;
    }

    
    
    static ByteBuffer encode(PDU pdu, byte[] desKey) throws Exception {
        if (pdu == PDU.HEARTBEAT) {
            ((Buffer) HEARTBEAT).rewind();
            return HEARTBEAT;
        } else if (pdu == PDU.HEARTBEAT_ACK) {
            ((Buffer) HEARTBEAT_ACK).rewind();
            return HEARTBEAT_ACK;
        }
        byte[] payload = pdu.getPayload();
        boolean available = isNotEmpty(payload);
        // Handshake payloads go through RSA with the key returned by
        // PushSettings.publicKey(PUBLIC_KEY); other non-empty payloads use AES with desKey.
        if (Command.HANDSHAKE == pdu.getCommand()) {
        	// payload 公钥加密
        	payload = RSAUtil.encryptByPublicKey(payload, PushSettings.publicKey(PUBLIC_KEY));
        } else if (available) {
            payload = AESUtil.encrypt(desKey, payload);
        } else {
            payload = StringUtils.EMPTY_BYTE_ARRAY;
        }
        // The same 7..4096 limit as decode applies to the encrypted length; null is returned when
        // it is out of range.
        int capacity = HEAD_LENGTH + payload.length;
        if (!validateMaximumSize(capacity)) {
            return null;
        }
        // Adds three bytes for the command and length fields, which capacity leaves out; for
        // example, a 16-byte encrypted payload gives capacity 23 and a 26-byte buffer.
        ByteBuffer buf = ByteBuffer.allocate(capacity + 3);
        buf.put(pdu.getCommand().id());
        buf.putShort((short) capacity);

        buf.putShort(pdu.getMagic());
        buf.put(pdu.getStatus());
        buf.putInt(pdu.getSequence());

        if (available) {
            buf.put(payload);
        }

        ((Buffer) buf).flip();

        // Flipped above, so the returned buffer reads from the command byte through the last byte
        // written.
        return buf;
    }

    private static boolean isNotEmpty(byte[] payload) {
        return payload != null && payload.length > 0;
    }

    /**
     * Accepts lengths from 7 to 4096 inclusive; any other value is logged and rejected.
     */
    private static boolean validateMaximumSize(int remaining) {
        if (remaining > MAX_LENGTH || remaining < HEAD_LENGTH) {
            Log.e(TAG, ">> Remaining size exceeds allowed limit: " + remaining);
            return false;
        }
        return true;
    }

}
