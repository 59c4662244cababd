package app.file.storage;

import android.os.SystemClock;

/** Lets one action through per interval; a call within the interval of the last one let through is throttled. */
public final class ClickThrottler {
    private final long intervalMs;
    private long last = -1;

    public ClickThrottler(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public boolean isThrottled() {
        long now = SystemClock.uptimeMillis();
        if (last >= 0 && now - last < intervalMs) {
            return true;
        }
        last = now;
        return false;
    }
}
