package com.duowan.makefriends.common.vl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

/** A list that can be pulled down past its top to refresh, showing a header while pulled. */
public class VLListView extends ListView {

    public VLListView(Context context) {
        super(context);
    }

    public VLListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view shown above a pulled list. Its states: 0 idle, 1 pulled, 2 pulled far enough to
     * refresh when let go, 3 refreshing.
     */
    public static class VLListHeader {

        /** Makes the header's view inside parent. */
        public void onCreateView(LayoutInflater inflater, ViewGroup parent) {
        }

        /** The list's scroll state changed (AbsListView.OnScrollListener's states). */
        public void onScrollStateChanged(int scrollState) {
        }

        /** The header went from lastState to newState. */
        public void onStateChanged(int lastState, int newState) {
        }

        /** The list is pulled scrollY pixels past its top. */
        public void onPull(int scrollY) {
        }
    }
}
