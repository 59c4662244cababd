package app.util;

import java.nio.ByteBuffer;

import app.sdk.base.Request;

/**
 * A request for the native SDK: its module and request type, and a body that serialize writes,
 * little-endian (byte arrays and strings as an int length and the bytes).
 */
public abstract class Request2 extends Request {

    public abstract int getModType();

    public abstract int getReqType();

    protected abstract void marshall(ByteBuffer out);

    public byte[] serialize(PooledBuffer pooled) {
        ByteBuffer out = pooled.buffer();
        out.clear();
        marshall(out);
        byte[] data = new byte[out.position()];
        out.flip();
        out.get(data);
        return data;
    }

    protected static void putBytes(ByteBuffer out, byte[] data) {
        out.putInt(data == null ? 0 : data.length);
        if (data != null) {
            out.put(data);
        }
    }

    protected static void putString(ByteBuffer out, String text) {
        putBytes(out, text == null ? null : text.getBytes());
    }
}
