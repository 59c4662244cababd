/*
 * Recycles ByteBuffers under one lock: put stores one, and get returns the first stored buffer
 * with enough capacity or allocates a little-endian one. clear drops every stored buffer.
 */
package app.util;

import com.dwsvc.base.IByteBufferPool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;

/** Keeps returned buffers and hands out one large enough, or a new one. */
public class BufferPool implements IByteBufferPool {
    private final ArrayDeque<ByteBuffer> free = new ArrayDeque<>();

    @Override
    public synchronized ByteBuffer get(int capacity) {
        // First fit: with stored capacities 64 and 256, get(100) returns the 256 buffer and
        // get(300) allocates a new one.
        for (ByteBuffer buffer : free) {
            if (buffer.capacity() >= capacity) {
                free.remove(buffer);
                buffer.clear();
                return buffer;
            }
        }
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public synchronized void put(ByteBuffer buffer) {
        free.add(buffer);
    }

    @Override
    public synchronized void clear() {
        free.clear();
    }
}
