// Replacement for the app wrapper's com.handmark.pulltorefresh.widget.PtrScrollView (not served): pull-to-refresh
// over a ScrollView. Children given in XML go into the ScrollView (above the "load more" footer); scrolling to the
// bottom loads more when setLoadMoreLayout(true) and the mode is BOTH. A scroll-state listener hears when the content
// starts scrolling and when it comes to rest.
package com.handmark.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PtrScrollView extends PtrBase<ScrollView> {

	public PtrScrollView(Context context) {
		super(context);
		getContent().addView(getFooter());
	}

	public PtrScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getContent().addView(getFooter());
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				scrolled();
				View child = getChildAt(0);
				if (t > oldt && child != null && t + getHeight() >= child.getHeight()) {
					onEndReached();
				}
			}
		};
		scrollView.setId(View.NO_ID);
		scrollView.setVisibility(VISIBLE);
		scrollView.setFillViewport(true);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(content, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT));
		return scrollView;
	}

	/** Hears when the content starts scrolling (true) and when it comes to rest (false). */
	public interface OnScrollStateChangeListener {
		void onScrollStateChanged(boolean scrolling);
	}

	private OnScrollStateChangeListener scrollStateListener;

	private boolean scrolling;

	private final Runnable rest = new Runnable() {
		@Override
		public void run() {
			scrolling = false;
			if (scrollStateListener != null) {
				scrollStateListener.onScrollStateChanged(false);
			}
		}
	};

	public void setOnScrollStateChangeListener(OnScrollStateChangeListener listener) {
		this.scrollStateListener = listener;
	}

	private void scrolled() {
		if (!scrolling) {
			scrolling = true;
			if (scrollStateListener != null) {
				scrollStateListener.onScrollStateChanged(true);
			}
		}
		removeCallbacks(rest);
		postDelayed(rest, 100);
	}

	private LinearLayout getContent() {
		return (LinearLayout) getRefreshableView().getChildAt(0);
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected void addViewToRefreshable(View child, int index, ViewGroup.LayoutParams params) {
		LinearLayout content = getContent();
		int footerIndex = content.getChildCount() - 1;
		content.addView(child, index < 0 || index > footerIndex ? footerIndex : index, params);
	}
}
