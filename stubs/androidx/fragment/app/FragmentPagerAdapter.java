// Stand-in for AndroidX fragment's FragmentPagerAdapter (served only as an AAR): each page is a Fragment, added to the pager's container once and then attached or detached.
package androidx.fragment.app;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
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
