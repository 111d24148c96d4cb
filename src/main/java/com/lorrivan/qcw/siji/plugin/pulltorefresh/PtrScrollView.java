package com.lorrivan.qcw.siji.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.k;

public class PtrScrollView extends PullToRefreshScrollView implements k {

    private com.handmark.pulltorefresh.library.g mode = com.handmark.pulltorefresh.library.g.PULL_FROM_START;
    private OnPullDownListener refreshListener;


    public PtrScrollView(Context context) {
        super(context);
    }

    public PtrScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void a() {
        Log.d(PtrScrollView.class.getSimpleName(), "onPullDownToRefresh");
        if (refreshListener != null) {
            refreshListener.onRefresh();
        } else {
            PtrHelper.complete(this);
        }

    }

    public final void setRefreshListener(OnPullDownListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public final void b() {
        Log.d(PtrScrollView.class.getSimpleName(), "onPullUpToRefresh");
        PtrHelper.complete(this);
    }

    public final void setupPullToRefresh() {
        if (refreshListener == null) // 刷新监听为空，就禁用下拉刷新功能
        {
            PtrHelper.disable(this);
        } else {
            a(mode);

            com.handmark.pulltorefresh.library.a_2 startLabels = a(true, false);
            PtrHelper.initStartLabels(this, startLabels);

            com.handmark.pulltorefresh.library.a_2 endLabels = a(false, true);
            PtrHelper.initEndLabels(endLabels);

            a(this);
        }

    }
}
