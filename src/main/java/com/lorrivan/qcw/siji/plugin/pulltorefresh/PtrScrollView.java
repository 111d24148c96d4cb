/*
 * Pull-to-refresh ScrollView that passes a pull from the top to an OnPullDownListener.
 * setRefreshListener only stores the listener, so setupPullToRefresh must run after it. Setup
 * disables pulling when no listener is set; otherwise it sets PULL_FROM_START mode, fills the
 * header and footer labels through PtrHelper and registers this view for refresh events. A pull
 * up, or a pull down with no listener, is completed at once.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PtrScrollView extends PullToRefreshScrollView implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
    private OnPullDownListener refreshListener;


    public PtrScrollView(Context context) {
        super(context);
    }

    public PtrScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        Log.d(PtrScrollView.class.getSimpleName(), "onPullDownToRefresh");
        // The listener is called directly here, without PtrHelper.setRefreshing.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        } else {
            // With no listener, nothing would end the refresh, so it is completed at once.
            PtrHelper.complete(this);
        }

    }

    public final void setRefreshListener(OnPullDownListener refreshListener) {
        // Takes effect only after a later setupPullToRefresh call.
        this.refreshListener = refreshListener;
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        Log.d(PtrScrollView.class.getSimpleName(), "onPullUpToRefresh");
        // The scroll view has no load-more action, so a pull from the end is completed at once.
        PtrHelper.complete(this);
    }

    public final void setupPullToRefresh() {
        // Uses the listener stored at call time, so calling this before setRefreshListener leaves
        // pulling disabled.
        if (refreshListener == null) // 刷新监听为空，就禁用下拉刷新功能
        {
            PtrHelper.disable(this);
        } else {
            setMode(mode);

            ILoadingLayout startLabels = getLoadingLayoutProxy(true, false);
            PtrHelper.initStartLabels(this, startLabels);

            ILoadingLayout endLabels = getLoadingLayoutProxy(false, true);
            PtrHelper.initEndLabels(endLabels);

            // Registered after mode and labels are in place.
            setOnRefreshListener(this);
        }

    }
}
