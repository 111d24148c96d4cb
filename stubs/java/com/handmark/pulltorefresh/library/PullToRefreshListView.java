// Replacement for Chris Banes' com.handmark.pulltorefresh.library.PullToRefreshListView (library not served):
// pull-to-refresh over a ListView. The end's labels show in a footer of the list; with Mode.BOTH, the list stopping
// with its last item shown starts a refresh from the end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView footer;

	private boolean lastItemVisible;

	public PullToRefreshListView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		footer = new TextView(getContext());
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(pad, pad, pad, pad);
		getRefreshableView().addFooterView(footer, null, false);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && lastItemVisible) {
					pullUpToRefresh();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItemVisible = totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount;
			}
		});
		onEndChanged();
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return newListView(context, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		return isAtTop(getRefreshableView());
	}

	/** The list a pull-to-refresh list view refreshes (also the app wrapper's PtrListView). */
	public static ListView newListView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setVisibility(VISIBLE);
		return listView;
	}

	/** Whether the list shows its top, so a pull down refreshes it. */
	public static boolean isAtTop(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected void onEndChanged() {
		if (footer != null) {
			footer.setVisibility(getMode().permitsLoadMore() ? VISIBLE : GONE);
			footer.setText(isRefreshingFromEnd() ? getEndLabels().refreshing : getEndLabels().pull);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Shows emptyView in place of the list while the list has no items (it is added here if it has no parent). */
	public void setEmptyView(View emptyView) {
		showEmptyView(getRefreshableViewWrapper(), getRefreshableView(), emptyView);
	}

	/** Shows emptyView in the wrapper in place of the list while it has no items (also the app wrapper's PtrListView). */
	public static void showEmptyView(FrameLayout wrapper, ListView listView, View emptyView) {
		if (emptyView != null && emptyView.getParent() == null) {
			wrapper.addView(emptyView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		listView.setEmptyView(emptyView);
	}
}
