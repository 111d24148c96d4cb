/*
 * Forwards long clicks on a paged list to a wrapped listener, shifting the position so that header
 * views are not counted.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

import android.view.View;
import android.widget.AdapterView;

/**
 * 分页列表项长按: 位置不算列表头部
 */
class PageItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final PtrPageListView listView;
    private final AdapterView.OnItemLongClickListener listener;

    PageItemLongClickListener(PtrPageListView listView, AdapterView.OnItemLongClickListener listener) {
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header count so that position 0 is the first data row. For example, with
        // one header, adapter position 3 arrives as 2, and a header itself gives a negative
        // position. The wrapped listener's return value decides whether the click is consumed.
        return listener.onItemLongClick(parent, view, position - listView.getRefreshableView().getHeaderViewsCount(), id);
    }
}
