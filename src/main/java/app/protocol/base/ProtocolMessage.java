package app.protocol.base;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * A binary request packet. Subclasses write their fields with the write* methods, then marshall
 * frames them: int total length, int command, short version, then the fields, little-endian.
 */
public class ProtocolMessage {
    public static final int HEADER_SIZE = 10;

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public int getCommand() {
        return 0;
    }

    public int getVersion() {
        return 0;
    }

    /** Returns the framed packet and empties the written fields, so the next marshall starts anew. */
    public byte[] marshall() {
        byte[] fields = body.toByteArray();
        body.reset();
        return order(ByteBuffer.allocate(HEADER_SIZE + fields.length)).putInt(HEADER_SIZE + fields.length)
                .putInt(getCommand()).putShort((short) getVersion()).put(fields).array();
    }

    private static ByteBuffer order(ByteBuffer buffer) {
        return buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    private void put(ByteBuffer buffer) {
        body.write(buffer.array(), 0, buffer.position());
    }

    protected void writeInt(int value) {
        put(order(ByteBuffer.allocate(4)).putInt(value));
    }

    protected void writeLong(long value) {
        put(order(ByteBuffer.allocate(8)).putLong(value));
    }

    protected void writeLongBigEndian(long value) {
        put(ByteBuffer.allocate(8).putLong(value));
    }

    protected void writeShort(short value) {
        put(order(ByteBuffer.allocate(2)).putShort(value));
    }

    protected void writeBoolean(boolean value) {
        body.write(value ? 1 : 0);
    }

    /** Length-prefixed (int) bytes; null is written as length 0. */
    protected void writeBytes(byte[] value) {
        writeInt(value == null ? 0 : value.length);
        writeRawBytes(value);
    }

    /** The bytes alone, without a length. */
    protected void writeRawBytes(byte[] value) {
        if (value != null) {
            body.write(value, 0, value.length);
        }
    }

    /** Short length then UTF-8 bytes; null is written as length 0. */
    protected void writeString(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeShort((short) bytes.length);
        writeRawBytes(bytes);
    }

    protected void writeLongArray(long[] values) {
        writeInt(values == null ? 0 : values.length);
        if (values != null) {
            for (long value : values) {
                writeLong(value);
            }
        }
    }

    protected void writeIntArray(int[] values) {
        writeInt(values == null ? 0 : values.length);
        if (values != null) {
            for (int value : values) {
                writeInt(value);
            }
        }
    }

    protected void writeShortArray(short[] values) {
        writeInt(values == null ? 0 : values.length);
        if (values != null) {
            for (short value : values) {
                writeShort(value);
            }
        }
    }
}
