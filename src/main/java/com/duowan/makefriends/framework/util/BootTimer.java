/*
 * Keeps one process-wide timeline, reached through INSTANCE, that logs each entry with the
 * milliseconds elapsed since the Timeline was made, e.g. "152ms Main.onCreate".
 */
package com.duowan.makefriends.framework.util;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import base.log.Logger;

/** Records the start-up timeline: each event with its time since the process began recording. */
public final class BootTimer {

    public static final Recorder INSTANCE = new Recorder();

    private BootTimer() {
    }

    public static final class Recorder {
        private final Timeline timeline = new Timeline();

        public Timeline getTimeline() {
            return timeline;
        }
    }

    public static final class Timeline {
        /**
         * elapsedRealtime keeps counting through deep sleep and does not change when the clock is
         * set.
         */
        private final long start = SystemClock.elapsedRealtime();
        private final List<String> entries = new ArrayList<>();

        public synchronized void addEvent(String owner, String event) {
            add(owner + "." + event);
        }

        public synchronized void addInfo(String info) {
            add(info);
        }

        /**
         * Called only from the two synchronized methods, which guard the list.
         */
        private void add(String entry) {
            String line = (SystemClock.elapsedRealtime() - start) + "ms " + entry;
            entries.add(line);
            Logger.debug("BootTimer", line);
        }
    }
}
