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

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null && currentPage != null) {
            this.adapter.destroyItem(this, currentItem, currentPage);
        }
        this.adapter = adapter;
        currentItem = -1;
        currentPage = null;
        if (adapter != null && adapter.getCount() > 0) {
            setCurrentItem(0);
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
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }
}
