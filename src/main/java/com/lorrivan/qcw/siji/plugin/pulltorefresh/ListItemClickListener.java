/*
 * Forwards item clicks from a pull-to-refresh list, with positions shifted so that 0 is the first
 * data row rather than the first header.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 列表项点击: 位置不算列表头部
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {

    private final PullToRefreshBase<ListView> listView;
    private final AdapterView.OnItemClickListener listener;

    ListItemClickListener(PullToRefreshBase<ListView> listView, AdapterView.OnItemClickListener listener) {
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header count. With one header, raw position 3 becomes 2, and a click on
        // the header itself arrives as -1, which the wrapped listener must handle.
        listener.onItemClick(parent, view, position - listView.getRefreshableView().getHeaderViewsCount(), id);
    }
}
