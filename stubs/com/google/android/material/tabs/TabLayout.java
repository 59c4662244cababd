// Stand-in for Material Components' TabLayout (served only as an AAR): a row of text tabs, one selected at a time.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private ColorStateList textColors;
    private Tab selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, normalColor});
        for (Tab tab : tabs) {
            tab.view.setTextColor(textColors);
        }
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (selected == null) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        removeAllViews();
        selected = null;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void selectTab(Tab tab) {
        if (tab == selected) {
            return;
        }
        selected = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
    }

    public static class Tab {
        final TextView view;
        private final TabLayout parent;
        int position = -1;

        Tab(TabLayout parent) {
            this.parent = parent;
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            if (parent.textColors != null) {
                view.setTextColor(parent.textColors);
            }
            view.setOnClickListener(v -> select());
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return view.getText();
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return parent.selected == this;
        }

        public void select() {
            parent.selectTab(this);
        }
    }
}
