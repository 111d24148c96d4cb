/*
 * Pull-to-refresh ListView driven by an OnPullDownListener. Callers must call setRefreshListener
 * and then setupPullToRefresh. Setup disables pulling when no listener is set; otherwise it
 * applies PULL_FROM_START mode, fills the start and end labels through PtrHelper and registers
 * this view for refresh events. A pull down sets the view refreshing and calls onRefresh, and a
 * pull up is completed at once.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PtrListView extends PullToRefreshListView implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
    private OnPullDownListener refreshListener;

    public PtrListView(Context context) {
        super(context);
    }

    public PtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(PtrListView.class.getSimpleName(), "onPullDownToRefresh");
        // Completing when there is no listener keeps a pull from staying in the refreshing state
        // with nobody to end it.
        if (refreshListener != null) {
            PtrHelper.setRefreshing(this);
            refreshListener.onRefresh();
        } else {
            PtrHelper.complete(this);
        }
    }

    @Override
    public final void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        ListView listView = getRefreshableView();
        // Clicks reach the caller through a ListItemClickListener built with this view, installed
        // on the inner ListView.
        ListItemClickListener curListener = new ListItemClickListener(this, l);
        listView.setOnItemClickListener(curListener);

    }

    public final void setAdapter(BaseAdapter adapter) {
        ListView listView = getRefreshableView();
        // The adapter goes to the inner ListView; this overload takes only a BaseAdapter.
        listView.setAdapter(adapter);
    }

    public final void setRefreshListener(OnPullDownListener refreshListener) {
        // Only stores the listener; setupPullToRefresh must run afterwards for pulls to reach it.
        this.refreshListener = refreshListener;
    }


    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(PtrListView.class.getSimpleName(), "onPullUpToRefresh");
        PtrHelper.complete(this);
    }

    public final void setupPullToRefresh() {
        // Reads the field at call time, so setRefreshListener has to come first or pulling stays
        // disabled.
        if (refreshListener == null) // 刷新监听为空，就禁用下拉刷新功能
        {
            PtrHelper.disable(this);
        } else {
            setMode(mode);

            // (true, false) selects the header labels and (false, true) the footer labels.
            ILoadingLayout startLabels = getLoadingLayoutProxy(true, false);
            PtrHelper.initStartLabels(this, startLabels);

            ILoadingLayout endLabels = getLoadingLayoutProxy(false, true);
            PtrHelper.initEndLabels(endLabels);

            // Registered last, after mode and labels are set.
            setOnRefreshListener(this);
        }
    }
}
