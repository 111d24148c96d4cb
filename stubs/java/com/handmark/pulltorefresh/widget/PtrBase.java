// Part of the replacement for the app's pull-to-refresh wrapper (com.handmark.pulltorefresh.widget, not served):
// what PtrScrollView and PtrListView share. refreshing()/setRefreshing() or a pull start a refresh, reported to the
// OnPtrRefreshListener; with setLoadMoreLayout(true) a "load more" footer shows, and reaching the end (or clicking
// the footer) reports to the OnPtrLoadMoreListener. onRefreshComplete() ends either.
package com.handmark.pulltorefresh.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class PtrBase<T extends View> extends PullToRefreshBase<T> {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private OnPtrRefreshListener refreshListener;

	private OnPtrLoadMoreListener loadMoreListener;

	private boolean loadMoreEnabled;

	private boolean loadingMore;

	private FrameLayout footer;

	private TextView footerLabel;

	public PtrBase(Context context) {
		super(context);
	}

	public PtrBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The footer (a frame that wraps to nothing while load-more is off), for the subclass to place. */
	protected View getFooter() {
		if (footer == null) {
			footer = new FrameLayout(getContext());
			footerLabel = new TextView(getContext());
			footerLabel.setGravity(Gravity.CENTER);
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			footerLabel.setPadding(pad, pad, pad, pad);
			footerLabel.setText("加载更多");
			footerLabel.setVisibility(GONE);
			footerLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			footer.addView(footerLabel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		return footer;
	}

	public void setOnPtrRefreshListener(OnPtrRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnPtrLoadMoreListener(OnPtrLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/** Starts a refresh now (as a pull would). */
	public void refreshing() {
		setRefreshing();
	}

	@Override
	protected void onRefreshStarted() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public boolean isRefreshing() {
		return super.isRefreshing() || loadingMore;
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		loadingMore = false;
		getFooter();
		footerLabel.setText("加载更多");
	}

	public void setLastRefreshTime(long time) {
		setLastUpdatedLabel(time > 0
				? "最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)) : null);
	}

	/** Shows the "load more" footer and turns load-more on (true), or hides it and turns it off (false). */
	public void setLoadMoreLayout(boolean show) {
		loadMoreEnabled = show;
		getFooter();
		footerLabel.setVisibility(show ? VISIBLE : GONE);
	}

	/** The end of the content was reached: load more if it is on, nothing is running, and the mode allows. */
	protected void onEndReached() {
		if (getMode().permitsLoadMore()) {
			loadMore();
		}
	}

	private void loadMore() {
		if (!loadMoreEnabled || isRefreshing() || loadMoreListener == null) {
			return;
		}
		loadingMore = true;
		footerLabel.setText("正在加载...");
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (loadingMore) {
					loadMoreListener.onLoadMore();
				}
			}
		});
	}
}
