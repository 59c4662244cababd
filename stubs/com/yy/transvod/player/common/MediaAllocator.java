// Stand-in for the transvod player's buffer allocator: one per process, keeping freed buffers in a queue.
package com.yy.transvod.player.common;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MediaAllocator {
    private static final MediaAllocator INSTANCE = new MediaAllocator();

    private final ConcurrentLinkedQueue<Object> mFreeDeque = new ConcurrentLinkedQueue<>();

    public static MediaAllocator getInstance() {
        return INSTANCE;
    }
}
