/*
 * Checks the pull-to-refresh header's frames and loading animation on a bare header whose views
 * are assigned by hand rather than inflated. The pull distance, read against the header's laid-out
 * height, picks the frame shown on processIcon. The test reads that frame back through the icon's
 * background colour. State changes then start the loading animation, and scroll-state changes
 * decide when it is cleared.
 */
package com.duowan.makefriends.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VLListHeaderSmallRoomTest {

    /**
     * Reads the colour of the icon's background; the cast fails unless the header paints each
     * frame as a GradientDrawable.
     */
    private static int frameColor(ImageView icon) {
        return ((GradientDrawable) icon.getBackground()).getColor().getDefaultColor();
    }

    // Pull header: each twelfth of the header's height pulled shows the next frame (50 px of 240:
    // frame 2), a pull past the header leaves the frame; loading shows the last frame with its
    // animation, which an idle scroll leaves running until the header is idle again.
    @Test
    public void pullFramesFollowTheDistanceAndLoadingKeepsItsAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VLListHeaderSmallRoom header = new VLListHeaderSmallRoom();
        header.headerView = new FrameLayout(activity);
        // The 240 px height is what the pull is measured against: a twelfth is 20 px, so 50 px
        // falls in frame 2 and 219 px in frame 10.
        header.headerView.layout(0, 0, 100, 240);
        header.processIcon = new ImageView(activity);
        header.loadingAnimation = new AlphaAnimation(0f, 1f);
        // One-element array so the anonymous listener can hand back the distance it was given.
        int[] pulled = new int[1];
        header.stateListener = new VLListHeaderSmallRoom.PullStateChangedListener() {
            @Override
            public void onPullToRefreshHeight(int scrollY) {
                pulled[0] = scrollY;
            }

            @Override
            public void onStateChanged(int lastState, int newState) {
            }
        };

        header.onPull(50);
        // The listener gets the pulled distance unchanged.
        assertEquals(50, pulled[0]);
        assertEquals(0xFF404040, frameColor(header.processIcon));
        header.onPull(300);
        assertEquals(0xFF404040, frameColor(header.processIcon));
        // 219 is under 240, so unlike the 300 px pull the frame moves on again.
        header.onPull(219);
        assertEquals(0xFFC0C0C0, frameColor(header.processIcon));

        header.onStateChanged(2, 3);
        assertEquals(0xFF101010, frameColor(header.processIcon));
        assertSame(header.loadingAnimation, header.processIcon.getAnimation());
        header.onScrollStateChanged(0);
        assertSame(header.loadingAnimation, header.processIcon.getAnimation());
        // Back in state 0, the same idle scroll that left the animation running now clears it.
        header.onStateChanged(3, 0);
        header.onScrollStateChanged(0);
        assertNull(header.processIcon.getAnimation());
    }
}
