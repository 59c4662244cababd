// Stand-in for the svc SDK's byte-buffer pool interface.
package com.dwsvc.base;

import java.nio.ByteBuffer;

public interface IByteBufferPool {
    ByteBuffer get(int capacity);

    void put(ByteBuffer buffer);

    void clear();
}
