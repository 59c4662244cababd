// Stand-in for the SwipeMenuLayout library's row: content with a menu beside it that a swipe
// reveals; here a plain horizontal row that only keeps whether swiping is allowed.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SwipeMenuLayout extends LinearLayout {
    private boolean swipeEnable = true;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }
}
