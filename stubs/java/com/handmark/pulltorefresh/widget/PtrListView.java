// Replacement for the app wrapper's com.handmark.pulltorefresh.widget.PtrListView (not served): pull-to-refresh
// over a ListView, with a "load more" footer at the end of the list. Load-more fires when the list stops scrolling
// with its last item visible, or, with setLoadMoreOnLastItemVisible(true), as soon as the last item shows.
package com.handmark.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PtrListView extends PtrBase<ListView> {

	private boolean loadMoreOnLastItemVisible;

	private boolean lastItemVisible;

	public PtrListView(Context context) {
		super(context);
		init();
	}

	public PtrListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ListView listView = getRefreshableView();
		listView.addFooterView(getFooter(), null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && lastItemVisible) {
					onEndReached();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// the footer is the last entry: the last item is visible when the one before it is
				lastItemVisible = totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
				if (lastItemVisible && loadMoreOnLastItemVisible) {
					onEndReached();
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return PullToRefreshListView.newListView(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		return PullToRefreshListView.isAtTop(getRefreshableView());
	}

	public void setLoadMoreOnLastItemVisible(boolean enabled) {
		this.loadMoreOnLastItemVisible = enabled;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public View getEmptyView() {
		return getRefreshableView().getEmptyView();
	}

	/** Shows emptyView in place of the list while the list has no items (it is added here if it has no parent). */
	public void setEmptyView(View emptyView) {
		PullToRefreshListView.showEmptyView(getRefreshableViewWrapper(), getRefreshableView(), emptyView);
	}
}
