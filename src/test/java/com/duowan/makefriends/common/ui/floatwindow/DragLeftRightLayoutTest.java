/*
 * Lays out a DragLeftRightLayout at 1000x1000 with one 100x100 child, drags the child with
 * synthesized touch events and lets the looper run the settling motion. Where the layout parks the
 * child is read from the drag_left and drag_top tags it keeps on the child, and from a fresh
 * layout pass, which must put the child back at the same place.
 */
package com.duowan.makefriends.common.ui.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.file.storage.DimenUtil;

@RunWith(RobolectricTestRunner.class)
public class DragLeftRightLayoutTest {

    /**
     * An exact 1000x1000 size makes the right-side resting left 1000 - 100 = 900.
     */
    private static void layOut(DragLeftRightLayout layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 1000);
    }

    /**
     * Every event shares the same down time. Event times come from SystemClock, which idleFor
     * moves forward, so the moves are 100 ms apart and a 500 ms pause comes before the release.
     */
    private static void drag(DragLeftRightLayout layout, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            float x = fromX + (toX - fromX) * i / 10;
            float y = fromY + (toY - fromY) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void releasedChildSnapsToTheNearerSideAndKeepsItsPlaceOnLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragLeftRightLayout layout = new DragLeftRightLayout(activity);
        View child = new View(activity);
        layout.addView(child, new RelativeLayout.LayoutParams(100, 100));
        layOut(layout);

        // The child moves by (600, 300), to left 600 and top 300; its centre at x 650 is past the
        // middle at 500, so it rests at the right, left 900, with top 300 kept.
        drag(layout, 50, 50, 650, 350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(900, child.getTag(R.id.drag_left));
        assertEquals(300, child.getTag(R.id.drag_top));

        // A new layout pass places the child from the stored tags instead of at the RelativeLayout
        // default of 0,0.
        layout.requestLayout();
        layOut(layout);
        assertEquals(900, child.getLeft());
        assertEquals(300, child.getTop());

        // Dropped near the bottom, it is lifted above the bottom margin; near the left edge it goes left.
        drag(layout, 950, 350, 250, 980);
        // From left 900 and top 300, the move of (-700, +630) gives left 200, centre 250 < 500, so
        // it goes left to 0. Top 930 lies past the bottom limit, so it is set to 900 - 70 dp. The
        // tags are read without idling, so they are set when the finger lifts.
        assertEquals(0, child.getTag(R.id.drag_left));
        assertEquals(900 - DimenUtil.dpToPx(70f), child.getTag(R.id.drag_top));
    }
}
