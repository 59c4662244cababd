// Stand-in for AndroidX viewpager's PagerAdapter (served only as an AAR): the pages a ViewPager shows.
package androidx.viewpager.widget;

import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Shows page position in container and returns it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Takes page position, shown before, out of container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
