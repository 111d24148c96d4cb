/*
 * Static helpers that drive a pull-to-refresh view's refreshing state and set its pull, release
 * and refreshing label texts for either end of the list.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新控件的状态和提示文字
 */
class PtrHelper {

    static void setRefreshing(PullToRefreshBase<?> view) {
        // The guard keeps a view that is already refreshing from being put into the refreshing
        // state again.
        if (!view.isRefreshing()) {
            view.setRefreshing();
        }
    }

    static void complete(PullToRefreshBase<?> view) {
        view.onRefreshComplete();
    }

    /** 禁用下拉刷新 */
    static void disable(PullToRefreshBase<?> view) {
        view.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    static void initStartLabels(PullToRefreshBase<?> view, ILoadingLayout labels) {
        labels.setPullLabel("下拉刷新");
        labels.setReleaseLabel("松开立即刷新");
        labels.setRefreshingLabel("正在刷新...");
    }

    static void initEndLabels(ILoadingLayout labels) {
        // Sets the same three states as initStartLabels, but worded for loading more items at the
        // end of the list.
        labels.setPullLabel("上拉加载更多");
        labels.setReleaseLabel("松开立即加载");
        labels.setRefreshingLabel("正在加载...");
    }
}
