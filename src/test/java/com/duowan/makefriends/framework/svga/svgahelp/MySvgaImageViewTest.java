/*
 * Checks that MySvgaImageView stops its animation when set INVISIBLE or GONE and plays again when
 * made VISIBLE, using a view attached under a running activity's content.
 */
package com.duowan.makefriends.framework.svga.svgahelp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.duowan.makefriends.vl.VLActivity;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.svga.model.size.SvgaVideoSize;

@RunWith(RobolectricTestRunner.class)
public class MySvgaImageViewTest {

    @Test
    public void movieStopsWhileHiddenAndPlaysAgainWhenShown() {
        // The view is added under a set-up activity's content, so it is attached to a window when
        // its visibility changes.
        VLActivity activity = Robolectric.buildActivity(VLActivity.class).setup().get();
        MySvgaImageView view = new MySvgaImageView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // A small video entity gives startAnimation something to play.
        view.setVideoItem(new SVGAVideoEntity(new SvgaVideoSize(10, 10), 10, 10));
        view.startAnimation();

        // Setting VISIBLE while it is already playing keeps it playing.
        view.setVisibility(View.VISIBLE);
        assertTrue(view.isAnimating());
        view.setVisibility(View.INVISIBLE);
        assertFalse(view.isAnimating());
        view.setVisibility(View.GONE);
        assertFalse(view.isAnimating());
        view.setVisibility(View.VISIBLE);
        assertTrue(view.isAnimating());
    }
}
