package app.util;

import com.dwsvc.base.IByteBufferPool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A buffer drawn from a pool (or made, without one) and given back by freeBuffer. */
public class PooledBuffer {
    private final IByteBufferPool pool;
    private final ByteBuffer buffer;

    public PooledBuffer(int capacity, IByteBufferPool pool) {
        this.pool = pool;
        this.buffer = (pool != null ? pool.get(capacity) : ByteBuffer.allocate(capacity)).order(ByteOrder.LITTLE_ENDIAN);
    }

    public ByteBuffer buffer() {
        return buffer;
    }

    public void freeBuffer() {
        if (pool != null) {
            pool.put(buffer);
        }
    }
}
