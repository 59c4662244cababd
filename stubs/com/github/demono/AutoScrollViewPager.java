// Stand-in for the demono AutoScrollViewPager library widget (not on Maven Central): a ViewPager, without the timed scrolling.
package com.github.demono;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context) {
        super(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
