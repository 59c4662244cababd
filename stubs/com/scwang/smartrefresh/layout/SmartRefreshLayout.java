// Stand-in for SmartRefreshLayout 1.x (not on Maven Central): holds its content, without pulling; autoRefresh calls the refresh listener and finishRefresh ends that refresh; autoLoadMore likewise the load-more listener, until finishLoadMore, and not once there is no more data.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean noMoreData;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Starts a refresh as a pull would: the listener is called unless one is running. */
    public boolean autoRefresh() {
        if (refreshing) {
            return false;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    /** Starts a load-more as a pull at the end would. */
    public boolean autoLoadMore() {
        if (loading || noMoreData || refreshing) {
            return false;
        }
        loading = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }
}
