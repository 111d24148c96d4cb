package com.lorrivan.qcw.siji.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.k;

public class PtrGridView extends PullToRefreshGridView implements k {
    private com.handmark.pulltorefresh.library.g mode = com.handmark.pulltorefresh.library.g.PULL_FROM_START;
    private OnPullDownListener refreshListener;

    public PtrGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void a() {
        Log.d(PtrGridView.class.getSimpleName(), "onPullDownToRefresh");
        if (refreshListener != null) {
            PtrHelper.setRefreshing(this);
            refreshListener.onRefresh();
        } else {
            PtrHelper.complete(this);
        }
    }

    @Override
    public final void a(AdapterView.OnItemClickListener l) {
        GridView gridView = (GridView) i();
        GridItemClickListener itemClickListener = new GridItemClickListener(this, l);
        gridView.setOnItemClickListener(itemClickListener);
    }

    public final void setRefreshListener(OnPullDownListener refreshListener) {
        this.refreshListener = refreshListener;
        setOnRefreshListener(this);
    }

    @Override
    public final void b() {
        Log.d(PtrGridView.class.getSimpleName(), "onPullUpToRefresh");
        PtrHelper.complete(this);
    }


}
