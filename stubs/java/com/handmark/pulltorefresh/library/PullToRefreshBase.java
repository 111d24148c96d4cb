// Replacement for Chris Banes' com.handmark.pulltorefresh.library.PullToRefreshBase (library not served).
// A vertical layout: a header (shown while pulling/refreshing) above the refreshable view, which sits in a frame.
// Pulling down while the refreshable view is at its top, past the header height, starts a refresh; so do
// setRefreshing() and the subclasses' own calls. A refresh started is reported (posted on the main looper) to
// onRefreshStarted(); onRefreshComplete() ends it. Mode.DISABLED turns the gestures off.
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

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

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
	protected abstract void onRefreshStarted();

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
		showHeader(headerHeight, "正在刷新...");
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
		showHeader(0, null);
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
					showHeader(pullDistance, pullDistance >= headerHeight ? "松开刷新" : "下拉刷新");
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
