package app.protocol.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A binary response packet framed as ProtocolMessage frames requests: unmarshall reads the header,
 * and subclasses then read their fields in order with the read* methods.
 */
public class BaseResponse {
    private ByteBuffer buffer;

    public void unmarshall(byte[] payload) {
        // The header (length, command, version) is skipped; the fields follow it.
        buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(ProtocolMessage.HEADER_SIZE);
    }

    protected int readInt() {
        return buffer.getInt();
    }

    protected long readLong() {
        return buffer.getLong();
    }
}
