/*
 * Adapts an item click listener for a paged list by passing both the list and the listener to
 * ListItemClickListener's constructor.
 */
package com.lorrivan.qcw.siji.plugin.pulltorefresh;

import android.widget.AdapterView;

/**
 * 分页列表项点击
 */
class PageItemClickListener extends ListItemClickListener {

    PageItemClickListener(PtrPageListView listView, AdapterView.OnItemClickListener listener) {
        super(listView, listener);
    }
}
