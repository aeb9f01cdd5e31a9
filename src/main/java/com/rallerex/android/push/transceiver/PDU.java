package com.rallerex.android.push.transceiver;

/**
 * 数据包：命令、magic、状态、序号、数据
 */
class PDU {
    static final PDU HEARTBEAT = new PDU(Command.HEARTBEAT);
    static final PDU HEARTBEAT_ACK = new PDU(Command.HEARTBEAT_ACK);
    static final PDU ILLEGAL = new PDU(Command.ILLEGAL);

    private final Command command;
    private short magic;
    private byte status;
    private int sequence;
    private byte[] payload;

    PDU(Command command) {
        this.command = command;
    }

    public Command getCommand() {
        return command;
    }

    public short getMagic() {
        return magic;
    }

    public void setMagic(short magic) {
        this.magic = magic;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "PDU{command=" + command + ", magic=" + magic + ", status=" + status + ", sequence=" + sequence
                + ", payload=" + (payload == null ? 0 : payload.length) + " bytes}";
    }
}
