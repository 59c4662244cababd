/*
 * Tests ViewTimer, a countdown tied to a View and driven by the main looper, and
 * ViewPosAndSizeHooker, a global-layout listener that publishes a view's size. The timer is given
 * its view and listener before start. Time is moved with idleFor on the paused main looper, so
 * ticks arrive at their exact scheduled times. Recorder keeps every callback so the tests can
 * compare whole sequences.
 */
package com.duowan.makefriends.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.kit.core.model.Pair2;

@RunWith(RobolectricTestRunner.class)
public class ViewTimerTest {

    /**
     * Puts the view, at the given size, in a FrameLayout set as the activity's content, then idles
     * so it is laid out and attached.
     */
    private static View attachedView(int width, int height) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void advance(long millis) {
        // Runs every main-looper task due within the given span of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static class Recorder implements ViewTimer.TimerListener {
        final List<Long> ticks = new ArrayList<>();
        int finished;
        final List<Boolean> cancels = new ArrayList<>();

        @Override
        public void onTick(long millisUntilFinished) {
            ticks.add(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            finished++;
        }

        @Override
        public void onCancel(boolean isRunning) {
            cancels.add(isRunning);
        }
    }

    @Test
    public void ticksCountTheRemainingTimeDownThenFinishOnce() {
        // The total is 1000 ms and the step is 300 ms.
        ViewTimer timer = new ViewTimer(1000, 300);
        Recorder recorder = new Recorder();
        timer.setView(attachedView(10, 10));
        timer.setListener(recorder);
        // start(true) ticks at once with the full 1000. The next test uses start(false) and gets
        // its first tick only after 300 ms.
        timer.start(true);
        advance(2000);
        // The remaining time goes 1000, 700, 400, 100. The next step would go past zero, so
        // onFinish is called instead, once, and the timer stops.
        assertEquals(Arrays.asList(1000L, 700L, 400L, 100L), recorder.ticks);
        assertEquals(1, recorder.finished);
        assertFalse(timer.isRunning());
    }

    @Test
    public void cancelStopsTheTicksAndNeedsANewViewBeforeStartingAgain() {
        ViewTimer timer = new ViewTimer(1000, 300);
        Recorder recorder = new Recorder();
        timer.setView(attachedView(10, 10));
        timer.setListener(recorder);
        timer.start(false);
        advance(300);
        // A second start while the timer is running, then cancel; cancel reports true because the
        // timer was running.
        timer.start(false);
        timer.cancel();
        advance(2000);
        // Only the single tick from before the cancel is recorded; nothing arrives during the next
        // 2000 ms.
        assertEquals(Arrays.asList(700L), recorder.ticks);
        assertEquals(Arrays.asList(true), recorder.cancels);
        assertEquals(0, recorder.finished);

        // Starting again after cancel without setting a new view produces no ticks, so the count
        // stays at 1.
        timer.start(false);
        advance(2000);
        assertEquals(1, recorder.ticks.size());
    }

    @Test
    public void hookerReportsFirstLayoutOnceAndFollowsSizeChanges() {
        View view = attachedView(120, 80);
        ViewPosAndSizeHooker hooker = new ViewPosAndSizeHooker();
        List<int[]> first = new ArrayList<>();
        hooker.setViewRef(new WeakReference<>(view));
        // The first-layout listener receives x, y, width and height; the test keeps width and
        // height.
        hooker.setFirstLayoutListener((x, y, w, h) -> first.add(new int[]{w, h}));
        // The hooker is registered on the view's tree observer, so every global layout pass calls
        // it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(hooker);
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        Pair2<Integer, Integer> size = hooker.getSizeLiveData().getValue();
        assertEquals(Arrays.asList(120, 80), Arrays.asList(size.getFirst(), size.getSecond()));
        assertEquals(1, first.size());
        assertEquals(120, first.get(0)[0]);

        // Widening the view to 200 updates the size LiveData, but the first-layout listener does
        // not fire again.
        view.setLayoutParams(new FrameLayout.LayoutParams(200, 80));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(200), hooker.getSizeLiveData().getValue().getFirst());
        assertEquals(1, first.size());
    }
}
