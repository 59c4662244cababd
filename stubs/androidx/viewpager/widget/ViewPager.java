// Stand-in for AndroidX viewpager's ViewPager (served only as an AAR): shows its adapter's current page, without swiping.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int currentItem = -1;
    private Object currentPage;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int offscreenPageLimit = 1;

    /** Kept for callers; this pager builds only the shown page. */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    private final Runnable dataObserver = this::onDataChanged;

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null && currentPage != null) {
            this.adapter.destroyItem(this, currentItem, currentPage);
        }
        if (this.adapter != null) {
            this.adapter.unregisterObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(dataObserver);
        }
        currentItem = -1;
        currentPage = null;
        // The first page is shown without telling the listeners, as a page selected by no one.
        if (adapter != null && adapter.getCount() > 0) {
            currentItem = 0;
            currentPage = adapter.instantiateItem(this, 0);
            adapter.setPrimaryItem(this, 0, currentPage);
        }
    }

    public int getCurrentItem() {
        return Math.max(currentItem, 0);
    }

    /** Ignored while there is no adapter; clamped to the adapter's pages. */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem) {
            return;
        }
        if (currentPage != null) {
            adapter.destroyItem(this, currentItem, currentPage);
        }
        currentItem = item;
        currentPage = adapter.instantiateItem(this, item);
        adapter.setPrimaryItem(this, item, currentPage);
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /** The adapter's pages changed: the shown page is built again when the adapter says so or it is gone. */
    private void onDataChanged() {
        int count = adapter.getCount();
        if (currentPage != null && (currentItem >= count || adapter.getItemPosition(currentPage) == PagerAdapter.POSITION_NONE)) {
            adapter.destroyItem(this, currentItem, currentPage);
            currentPage = null;
            int item = currentItem;
            currentItem = -1;
            if (count > 0) {
                setCurrentItem(Math.min(item, count - 1));
            }
        } else if (currentPage == null && count > 0) {
            setCurrentItem(0);
        }
    }
}
