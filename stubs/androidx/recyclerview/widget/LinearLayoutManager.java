// Stand-in for AndroidX recyclerview's LinearLayoutManager (served only as an AAR): the orientation the RecyclerView stand-in lays its items out in, and the position last scrolled to.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(orientation);
    }

    /** The position last scrolled to (the stand-in lays out every item, so nothing moves); -1 before any. */
    public int scrolledPosition = -1;

    public void scrollToPositionWithOffset(int position, int offset) {
        scrolledPosition = position;
    }
}
