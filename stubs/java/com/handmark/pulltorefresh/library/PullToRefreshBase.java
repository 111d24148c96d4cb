// Replacement for Chris Banes' com.handmark.pulltorefresh.library.PullToRefreshBase (library not served).
// A vertical layout: a header (shown while pulling/refreshing) above the refreshable view, which sits in a frame.
// Pulling down while the refreshable view is at its top, past the header height, starts a refresh; so do
// setRefreshing() and the subclasses' own calls. A refresh started is reported (posted on the main looper) to
// onRefreshStarted(); onRefreshComplete() ends it. Mode.DISABLED turns the gestures off. A subclass may also start a
// refresh from the end (pullUpToRefresh, Mode.BOTH). Both are reported to the OnRefreshListener2 if one is set; the
// labels of each end are set through getLoadingLayoutProxy.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** no pull gesture, no automatic load-more */
		DISABLED,
		/** pull down to refresh */
		PULL_FROM_START,
		/** pull down to refresh, and load more at the end */
		BOTH;

		public boolean permitsPullToRefresh() {
			return this != DISABLED;
		}

		public boolean permitsLoadMore() {
			return this == BOTH;
		}
	}

	/** Told when a refresh starts from the start (pull down) or from the end (pull up). */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The labels of one end: pulling, ready to release, refreshing. */
	protected static class Labels {
		public CharSequence pull;
		public CharSequence release;
		public CharSequence refreshing;

		Labels(CharSequence pull, CharSequence release, CharSequence refreshing) {
			this.pull = pull;
			this.release = release;
			this.refreshing = refreshing;
		}
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Labels startLabels = new Labels("下拉刷新", "松开刷新", "正在刷新...");

	private final Labels endLabels = new Labels("上拉加载更多", "松开加载更多", "正在加载...");

	private OnRefreshListener2<T> refreshListener;

	private boolean refreshingFromEnd;

	private final T refreshableView;

	private final FrameLayout refreshableViewWrapper;

	private final LinearLayout header;

	private final TextView headerLabel;

	private final TextView headerSubLabel;

	private final int headerHeight;

	private final int touchSlop;

	private final boolean ready;

	private Mode mode = Mode.BOTH;

	private boolean refreshing;

	private boolean beingDragged;

	private float initialY;

	private int pullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerLabel = new TextView(context);
		headerSubLabel = new TextView(context);
		headerSubLabel.setVisibility(GONE);
		header.addView(headerLabel);
		header.addView(headerSubLabel);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		refreshableViewWrapper = new FrameLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		ready = true;
	}

	/** Creates the view that is refreshed (called from the constructor). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled to its top, so a pull down starts a refresh. */
	protected abstract boolean isReadyForPull();

	/** A refresh started (by gesture or call); called on the main looper. */
	protected void onRefreshStarted() {
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.refreshListener = listener;
	}

	/** Sets the labels of the start (the header), the end, or both. */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				set(0, label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				set(1, label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				set(2, label);
			}

			private void set(int which, CharSequence label) {
				for (Labels labels : new Labels[] {includeStart ? startLabels : null, includeEnd ? endLabels : null}) {
					if (labels != null) {
						labels.pull = which == 0 ? label : labels.pull;
						labels.release = which == 1 ? label : labels.release;
						labels.refreshing = which == 2 ? label : labels.refreshing;
					}
				}
				onEndChanged();
			}
		};
	}

	protected Labels getEndLabels() {
		return endLabels;
	}

	/** Whether the running refresh was started from the end. */
	protected boolean isRefreshingFromEnd() {
		return refreshingFromEnd;
	}

	/** The end's labels or state changed (for a subclass that shows them). */
	protected void onEndChanged() {
	}

	/** Starts a refresh from the end (Mode.BOTH), reported to onPullUpToRefresh; does nothing while one runs. */
	protected void pullUpToRefresh() {
		if (!mode.permitsLoadMore() || isRefreshing()) {
			return;
		}
		refreshing = true;
		refreshingFromEnd = true;
		onEndChanged();
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (refreshingFromEnd && refreshListener != null) {
					refreshListener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	/** Children added to this layout (e.g. from XML) go into the refreshable view. */
	protected void addViewToRefreshable(View child, int index, ViewGroup.LayoutParams params) {
		throw new UnsupportedOperationException("child views go into " + refreshableView.getClass().getName());
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (ready) {
			addViewToRefreshable(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
		onEndChanged();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Starts a refresh: shows the header and reports it; does nothing while one is running. */
	public void setRefreshing() {
		if (isRefreshing()) {
			return;
		}
		refreshing = true;
		showHeader(headerHeight, startLabels.refreshing);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (refreshing) {
					onRefreshStarted();
				}
			}
		});
	}

	/** Ends the running refresh and hides the header. */
	public void onRefreshComplete() {
		refreshing = false;
		refreshingFromEnd = false;
		showHeader(0, null);
		onEndChanged();
	}

	protected void setLastUpdatedLabel(CharSequence label) {
		headerSubLabel.setText(label);
		headerSubLabel.setVisibility(label == null ? GONE : VISIBLE);
	}

	private void showHeader(int height, CharSequence label) {
		if (label != null) {
			headerLabel.setText(label);
		}
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
		header.setVisibility(height > 0 ? VISIBLE : GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mode.permitsPullToRefresh() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged && event.getY() - initialY > touchSlop && isReadyForPull()) {
					beingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mode.permitsPullToRefresh() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				return isReadyForPull();
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged && event.getY() - initialY > touchSlop && isReadyForPull()) {
					beingDragged = true;
				}
				if (beingDragged) {
					pullDistance = Math.max(0, (int) ((event.getY() - initialY) / 2));
					showHeader(pullDistance, pullDistance >= headerHeight ? startLabels.release : startLabels.pull);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					if (pullDistance >= headerHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
						setRefreshing();
					} else {
						showHeader(0, null);
					}
					pullDistance = 0;
					return true;
				}
				break;
		}
		return false;
	}
}
