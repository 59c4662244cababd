/*
 * Keeps one paused flag, set from the list's scroll state under the two flags given at
 * construction; isPaused reads it.
 */
package base.core.lib.scroll;

import android.widget.AbsListView;

/** A list's scroll listener that tells whether image loading should pause while it scrolls or flings. */
public class ScrollListener implements AbsListView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private boolean paused;

    public ScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle always clears it. With pauseOnScroll false and pauseOnFling true, dragging leaves
        // it false and a fling sets it.
        paused = (scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll)
                || (scrollState == SCROLL_STATE_FLING && pauseOnFling);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
