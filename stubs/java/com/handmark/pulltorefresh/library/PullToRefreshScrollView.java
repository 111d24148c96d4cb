// Replacement for Chris Banes' com.handmark.pulltorefresh.library.PullToRefreshScrollView (library not served):
// pull-to-refresh over a ScrollView; a child given in XML goes into the ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		// The ScrollView gets no id here, unlike the library, which gives it R.id.scrollview.
		scrollView.setId(View.NO_ID);
		scrollView.setVisibility(VISIBLE);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected void addViewToRefreshable(View child, int index, ViewGroup.LayoutParams params) {
		getRefreshableView().addView(child, index, params);
	}
}
