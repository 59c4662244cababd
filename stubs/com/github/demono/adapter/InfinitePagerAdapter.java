// Stand-in for the demono library's InfinitePagerAdapter (not on Maven Central): repeats a subclass's items over many pager positions; 䜬 is the real item count, 姣 the item view, 岯 the real position.
package com.github.demono.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class InfinitePagerAdapter extends PagerAdapter {
    private static final int ROUNDS = 1000;

    public abstract int 䜬();

    public abstract View 姣(int position, View convertView, ViewGroup parent);

    /** The item a pager position shows. */
    public int 岯(int position) {
        int count = 䜬();
        return count == 0 ? 0 : position % count;
    }

    @Override
    public int getCount() {
        return 䜬() * ROUNDS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = 姣(岯(position), null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
