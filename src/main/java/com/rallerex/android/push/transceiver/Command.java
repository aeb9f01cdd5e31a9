/*
 * Single-byte command codes for the push protocol. Each request code is even and its
 * acknowledgement is the next odd value. of maps a raw byte back to a constant and falls back to
 * ILLEGAL for unknown bytes.
 */
package com.rallerex.android.push.transceiver;

import java.util.HashMap;
import java.util.Map;

enum Command {
    HANDSHAKE(0x00), // 握手
    HEARTBEAT(0x02), // 心跳
    WAKE_UP(0x04), // 唤醒
    ILLEGAL(0x7f), // 非法包

    HANDSHAKE_ACK(0x01),// 握手确认
    HEARTBEAT_ACK(0x03),// 心跳确认
    WAKE_UP_ACK(0x05),// 唤醒确认
    ;

    private final byte id;

    private Command(int id) {
        this.id = (byte) (id);
    }

    public byte id() {
        return id;
    }

    /**
     * Filled once when the class loads, from every constant, so lookups are a single map get.
     */
    private static final Map<Byte, Command> cache = new HashMap<Byte, Command>();
    static {
        Command[] values = Command.values();
        for (Command command : values) {
            cache.put(command.id, command);
        }
    }

    public static Command of(byte command) {
        Command status = cache.get(command);
        if (status == null) {
            return ILLEGAL;
        }
        return status;
    }

    /**
     * Adds one to the byte: HEARTBEAT 0x02 gives 0x03, HEARTBEAT_ACK. Acking an ack, such as 0x03,
     * gives 0x04, which is WAKE_UP rather than ILLEGAL.
     */
    public static Command ack(byte ack) {
        if (ack == ILLEGAL.id) {
            return ILLEGAL;
        }
        return Command.of((byte) (ack + 1));
    }

    public static Command ack(Command command) {
        if (command == ILLEGAL) {
            return ILLEGAL;
        }
        return ack(command.id);
    }
}
