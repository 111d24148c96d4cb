/*
 * Pull-to-refresh grid that hands a pull from the top to an OnPullDownListener and ends every pull
 * from the bottom at once. setRefreshListener stores the listener and registers this view for
 * refresh events. Item clicks are wrapped in a GridItemClickListener and installed on the inner
 * GridView.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PtrGridView extends PullToRefreshGridView implements PullToRefreshBase.OnRefreshListener2<GridView> {
    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
    private OnPullDownListener refreshListener;

    public PtrGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        Log.d(PtrGridView.class.getSimpleName(), "onPullDownToRefresh");
        // With a listener, the view is set refreshing before onRefresh runs; without one, the pull
        // is completed so it does not stay open.
        if (refreshListener != null) {
            PtrHelper.setRefreshing(this);
            refreshListener.onRefresh();
        } else {
            PtrHelper.complete(this);
        }
    }

    @Override
    public final void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        GridView gridView = getRefreshableView();
        // The wrapper gets this view along with the caller's listener and is installed on the
        // inner GridView, so the outer view never holds the listener itself.
        GridItemClickListener itemClickListener = new GridItemClickListener(this, l);
        gridView.setOnItemClickListener(itemClickListener);
    }

    public final void setRefreshListener(OnPullDownListener refreshListener) {
        this.refreshListener = refreshListener;
        // This view handles its own refresh events; until this call, pulls are not routed to
        // onPullDownToRefresh.
        setOnRefreshListener(this);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        Log.d(PtrGridView.class.getSimpleName(), "onPullUpToRefresh");
        // The grid has no paging, so a pull from the end is completed straight away.
        PtrHelper.complete(this);
    }


}
