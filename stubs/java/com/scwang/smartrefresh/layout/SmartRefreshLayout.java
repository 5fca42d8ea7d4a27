// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): pull-to-refresh handed to androidx SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    /** SwipeRefreshLayout has no load-more, so there is nothing to switch; pull-to-refresh stays on. */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    // Named in full: SwipeRefreshLayout's own OnRefreshListener hides an import here.
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        setOnRefreshListener(() -> listener.onRefresh(this));
        return this;
    }
}
