/*
 * A ScrollView that lets vertical scrolling go past the content edges by up to 500dp, replacing
 * whatever vertical over-scroll limit the framework passes in.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {

	private Context context;
	private int overScrollDistance;

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initOverScrollDistance();
	}

	public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initOverScrollDistance();
	}

	private void initOverScrollDistance() {
		// Example: density 2.0 gives 1000 px; the cast drops any fractional pixel.
		overScrollDistance = (int) (context.getResources().getDisplayMetrics().density * 500);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY, boolean isTouchEvent) {
		// Only maxOverScrollY is replaced; the horizontal limit and all other arguments pass
		// through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, overScrollDistance,
				isTouchEvent);
	}

}
