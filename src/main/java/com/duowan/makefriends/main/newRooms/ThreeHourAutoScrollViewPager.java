/*
 * Auto-scrolling pager that keeps its parent from intercepting touches, logs and swallows
 * exceptions thrown by the parent class while handling touches and drawing, and reports swipes
 * that land on a new page. onTouchEvent remembers the page at finger-down. At finger-up, if the
 * page changed and the adapter is MyAdapter, it passes the current item through that adapter's 岯
 * and hands the result to the registered OnPageTouchScrolled listener.
 */
package com.duowan.makefriends.main.newRooms;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;

import com.github.demono.AutoScrollViewPager;

import base.log.Logger;

public class ThreeHourAutoScrollViewPager extends AutoScrollViewPager {

    public ThreeHourAutoScrollViewPager(Context context) {
        super(context);
    }
    public ThreeHourAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Requested on every dispatched event, so enclosing scrolling containers do not take over
        // a gesture that starts in the pager.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean result = false;
        // An exception from the parent class is logged, and the event is reported as not handled.
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.error("ThreeHourAutoScrollViewPager", "", e);
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        // A drawing error is logged as a warning and the rest of this draw is skipped instead of
        // crashing.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            Logger.warn("MFViewPager", "->draw " + e);
        }
    }
    /**
     * Page index captured on ACTION_DOWN and compared at ACTION_UP to tell whether the gesture
     * changed page.
     */
    private int lastItem;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastItem = getCurrentItem();
        }
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
            Logger.error("ThreeHourAutoScrollViewPager", "", e);
        }
        // Checked after the parent has handled the release, so getCurrentItem reflects any page
        // change the release caused.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (getCurrentItem() != lastItem) {
                PagerAdapter adapter = getAdapter();
                if (adapter != null && adapter instanceof MyAdapter) {
                    int realPosition = ((MyAdapter) adapter).岯(getCurrentItem());
                    // With no listener set, the swipe is not reported.
                    if (onPageTouchScrolled != null) {
                        onPageTouchScrolled.onPageTouchScrolled(realPosition);
                    }

                }
            }
        }
        return result;
    }

    public void setOnPageTouchScrolled(OnPageTouchScrolled onPageTouchScrolled) {
        this.onPageTouchScrolled = onPageTouchScrolled;
    }

    public interface OnPageTouchScrolled {
        void onPageTouchScrolled(int position);
    }

    private OnPageTouchScrolled onPageTouchScrolled;
}
