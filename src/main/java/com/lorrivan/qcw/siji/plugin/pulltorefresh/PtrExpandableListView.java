/*
 * Pull-to-refresh expandable list that forwards a pull from the top to an OnPullDownListener.
 * setRefreshListener stores the listener and registers this view as its own refresh callback. A
 * pull down then marks the view refreshing through PtrHelper and calls onRefresh. A pull up, or a
 * pull down with no listener set, is ended at once with PtrHelper.complete.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PtrExpandableListView extends PullToRefreshExpandableListView implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {
    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
    private OnPullDownListener refreshListener;

    public PtrExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ExpandableListView listView = getRefreshableView();
        // Passing null removes the default group expand/collapse indicator from the inner
        // ExpandableListView.
        listView.setGroupIndicator(null); // 去掉默认的指示器
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        Log.d(PtrExpandableListView.class.getSimpleName(), "onPullDownToRefresh");
        // Without a listener there is nothing to end the refresh, so it is completed right away.
        if (refreshListener != null) {
            PtrHelper.setRefreshing(this);
            refreshListener.onRefresh();
        } else {
            PtrHelper.complete(this);
        }
    }

    public final void setRefreshListener(OnPullDownListener refreshListener) {
        this.refreshListener = refreshListener;
        // Registration happens here, so pull events reach this class only after this method has
        // been called.
        setOnRefreshListener(this);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        Log.d(PtrExpandableListView.class.getSimpleName(), "onPullUpToRefresh");
        // This view does not load more on pull up, so any pull from the end is closed at once.
        PtrHelper.complete(this);
    }
}
