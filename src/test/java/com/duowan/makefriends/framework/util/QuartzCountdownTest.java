/*
 * Checks the countdown's ticks and stop callback on Robolectric's main looper, which the tests
 * advance by hand so timing is exact. A Recorder listener collects each remaining value and counts
 * stops, and the tests compare them after set spans of virtual time.
 */
package com.duowan.makefriends.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuartzCountdownTest {

    /**
     * Keeps every remaining value passed to onTic in order, and counts the calls to onStopped.
     */
    private static class Recorder implements QuartzCountdown.QuartzCountdownListener {
        final List<Long> ticks = new ArrayList<>();
        int stopped;

        @Override
        public void onTic(QuartzCountdown countdown, long remain) {
            ticks.add(remain);
        }

        @Override
        public void onStopped(QuartzCountdown countdown) {
            stopped++;
        }
    }

    /**
     * Runs the main looper's tasks that fall due within the given virtual milliseconds, so
     * scheduled ticks fire without real waiting.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countdownTicksOnWholeIntervalsThenStopsAndCanRunAgainAfterReset() {
        Recorder recorder = new Recorder();
        QuartzCountdown countdown = new QuartzCountdown.Builder().setDelay(3000).setInterval(1000).setListener(recorder, false).build();
        countdown.start();
        advance(5000);
        // With a delay of 3000 and an interval of 1000, ticks are expected at 3000, 2000 and 1000
        // remaining, followed by one stop; 5000 ms is enough time for all of them.
        assertEquals(Arrays.asList(3000L, 2000L, 1000L), recorder.ticks);
        assertEquals(1, recorder.stopped);
        assertFalse(countdown.isRunning());

        // Starting again without a reset is expected to add no ticks.
        countdown.start();
        advance(5000);
        assertEquals(3, recorder.ticks.size());

        // After a reset, one millisecond is idled before the restart so that any work the reset
        // queued runs first; the restart then gives three more ticks and a second stop.
        countdown.reset();
        advance(1);
        countdown.start();
        advance(5000);
        assertEquals(6, recorder.ticks.size());
        assertEquals(2, recorder.stopped);
    }

    @Test
    public void delayShorterThanOneIntervalOnlyStops() {
        Recorder recorder = new Recorder();
        QuartzCountdown countdown = new QuartzCountdown.Builder().setDelay(500).setInterval(1000).setListener(recorder, true).build();
        countdown.start();
        // A 500 ms delay is shorter than the 1000 ms interval, so nothing happens at 499 ms, and
        // at 500 ms there is only a stop, with no tick.
        advance(499);
        assertEquals(0, recorder.stopped);
        advance(1);
        assertTrue(recorder.ticks.isEmpty());
        assertEquals(1, recorder.stopped);
    }
}
