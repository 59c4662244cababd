// Stand-in for AndroidX viewpager's PagerAdapter (served only as an AAR): the pages a ViewPager shows.
package androidx.viewpager.widget;

import android.view.ViewGroup;

public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private final java.util.List<Runnable> observers = new java.util.ArrayList<>();

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Shows page position in container and returns it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Takes page position, shown before, out of container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Called with the page that the pager shows now. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** POSITION_UNCHANGED keeps a shown page on notifyDataSetChanged; POSITION_NONE rebuilds it. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** Tells each pager showing this adapter that its pages changed. */
    public void notifyDataSetChanged() {
        for (Runnable observer : new java.util.ArrayList<>(observers)) {
            observer.run();
        }
    }

    void registerObserver(Runnable observer) {
        observers.add(observer);
    }

    void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }
}
