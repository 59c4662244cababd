package app.core.base.common.storage;

import java.util.concurrent.atomic.AtomicLong;

/** Ids for recordings and playbacks, unique within the process. */
public final class FileStorage {
    private static final AtomicLong LAST_ID = new AtomicLong();

    private FileStorage() {
    }

    public static long newId() {
        return LAST_ID.incrementAndGet();
    }
}
