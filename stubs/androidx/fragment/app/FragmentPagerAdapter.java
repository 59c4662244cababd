// Stand-in for AndroidX fragment's FragmentPagerAdapter (served only as an AAR): each page is a Fragment, added to the pager's container once and then attached or detached.
package androidx.fragment.app;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    /** Only the shown page is resumed: this stand-in keeps only the shown page attached, so every behaviour acts so. */
    public static final int BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1;

    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** Pages in a fragment's child manager (android.app's, as Fragment.getChildFragmentManager gives it). */
    public FragmentPagerAdapter(android.app.FragmentManager manager, int behavior) {
        this(new FragmentManager(manager));
    }

    public abstract Fragment getItem(int position);

    /** A page's identity: a page whose id was seen before reuses that page's fragment. */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            manager.beginTransaction().add(container.getId(), fragment, tag).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().attach(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.beginTransaction().detach((Fragment) object).commitAllowingStateLoss();
    }
}
