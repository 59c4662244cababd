// Stand-in for AndroidX viewpager2's ViewPager2 (served only as an AAR): its pages are the adapter's items, laid out by a RecyclerView; only the current page is shown.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ViewPager2 extends FrameLayout {
    private final RecyclerView pages;
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private int currentItem;
    private int offscreenPageLimit = -1;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new RecyclerView(context, null);
        pages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        pages.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setVisibility(pages.indexOfChild(child) == currentItem ? VISIBLE : GONE);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return pages.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        pages.setAdapter(adapter);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        RecyclerView.Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        // A page change is instant here, since pages other than the current one are only hidden;
        // AndroidX scrolls the new page into view.
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == item ? VISIBLE : GONE);
        }
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onPageSelected(item);
        }
    }

    /** Moves to the page; the stand-in shows it at once, smoothScroll or not. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItem(item);
    }

    private int orientation = RecyclerView.HORIZONTAL;

    public int getOrientation() {
        return orientation;
    }

    /** Lays the pages out along this orientation. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        pages.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
    }

    private boolean fakeDragging;
    private float fakeDragged;

    /** A drag by code: fakeDragBy moves by pixels (negative goes forward), endFakeDrag settles on the nearest page. */
    public boolean beginFakeDrag() {
        fakeDragging = true;
        fakeDragged = 0f;
        return true;
    }

    /**
     * The pages do not move while dragging here; AndroidX scrolls them by the offset and reports
     * the scroll to page callbacks.
     */
    public boolean fakeDragBy(float offsetPx) {
        if (!fakeDragging) {
            return false;
        }
        fakeDragged += offsetPx;
        return true;
    }

    public boolean endFakeDrag() {
        if (!fakeDragging) {
            return false;
        }
        fakeDragging = false;
        int width = getWidth() > 0 ? getWidth() : 1;
        setCurrentItem(currentItem + Math.round(-fakeDragged / width));
        return true;
    }

    public boolean isFakeDragging() {
        return fakeDragging;
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    /** Every page is kept by the stand-in; the limit is only held. */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }
}
