/*
 * Expandable list that draws one extra header view over its top rows, showing the group of the
 * first visible row. On every scroll and layout, it maps the first visible flat position to a
 * group and child and asks the adapter for a state. It then hides the header, pins it at the top,
 * or slides it up and fades it as the next group reaches it. The header is drawn after the
 * children, and a tap on it expands or collapses that group.
 */
package com.sydalix.park.siji.module.person;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题固定在顶部的 ExpandableListView(车系按首字母分组)
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * 提供固定标题的适配器
	 */
	public interface HeaderAdapter {
		/**
		 * States returned by getHeaderState: hide the header, pin it fully, or push it partly off
		 * screen with fading. Any other value leaves the previous visibility unchanged.
		 */
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getHeaderState(int groupPosition, int childPosition);

		/**
		 * Fills the header for the given group and child. Alpha is 255 when pinned and smaller
		 * while pushed up.
		 */
		void configureHeader(View header, int groupPosition, int childPosition, int alpha);
	}

	private View headerView;
	/**
	 * Set by configureHeaderView; dispatchDraw and onTouchEvent act on the header only while it is
	 * true.
	 */
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;
	private HeaderAdapter headerAdapter;
	/**
	 * Records that ACTION_DOWN landed on the header, so ACTION_UP toggles a group only after a
	 * press that started there.
	 */
	private boolean headerTouched;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		// The list listens to its own scrolling so the header follows each scroll step. Setting
		// another scroll listener replaces this one and stops that.
		setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		headerView = view;
		if (headerView != null) {
			// The fading edge is turned off so the pinned header is not dimmed by the top edge
			// effect.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that does not implement HeaderAdapter clears this field, which keeps the
		// header hidden.
		headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// Measured with the list's own specs so the header can be as wide as the list. Its
			// size is cached for layout and for touch tests.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			// Layout resets the header to the top, then reconfigures it for the current first row,
			// which may move it again.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	private void configureHeaderView(int position) {
		if (headerView == null || headerAdapter == null || getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0) {
			headerVisible = false;
			return;
		}
		// Flat positions include expanded children. The packed value splits them into group and
		// child, with child -1 for a group row.
		long packed = getExpandableListPosition(position);
		int groupPosition = getPackedPositionGroup(packed);
		int childPosition = getPackedPositionChild(packed);
		// A negative group means the row is neither a group nor a child, such as a list header, so
		// nothing is pinned.
		if (groupPosition < 0) {
			headerVisible = false;
			return;
		}
		int state = headerAdapter.getHeaderState(groupPosition, childPosition);
		switch (state) {
			case HeaderAdapter.PINNED_HEADER_GONE:
				headerVisible = false;
				break;
			case HeaderAdapter.PINNED_HEADER_VISIBLE:
				headerAdapter.configureHeader(headerView, groupPosition, childPosition, 255);
				// Re-laid out only when an earlier push-up moved it, so a plain scroll does not
				// cost a layout pass.
				if (headerView.getTop() != 0) {
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;
			case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
				View firstView = getChildAt(0);
				// With no child views, the header stays fully shown at the top.
				int bottom = firstView == null ? headerHeight : firstView.getBottom();
				int y;
				int alpha;
				// The first row's bottom decides how far the next group pushes the header. With
				// headerHeight 60 and bottom 30, y = -30 and alpha = 255 * 30 / 60 = 127, so the
				// header sits half off screen at about half opacity.
				if (bottom < headerHeight) {
					y = bottom - headerHeight;
					alpha = 255 * (headerHeight + y) / headerHeight;
				} else {
					y = 0;
					alpha = 255;
				}
				headerAdapter.configureHeader(headerView, groupPosition, childPosition, alpha);
				if (headerView.getTop() != y) {
					headerView.layout(0, y, headerWidth, headerHeight + y);
				}
				headerVisible = true;
				break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so it covers the rows beneath it.
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	// 点击固定标题时收起/展开该组
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerVisible) {
			// The header's bottom is used instead of its height, so a pushed-up header only
			// catches touches on its visible part.
			boolean inHeader = ev.getX() <= headerWidth && ev.getY() <= headerView.getBottom();
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					headerTouched = inHeader;
					if (inHeader) {
						// Consuming ACTION_DOWN keeps the list from starting a press on the row
						// under the header.
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (headerTouched && inHeader) {
						headerTouched = false;
						// The group is recomputed from the first visible row at release, which
						// matches what the header is showing.
						long packed = getExpandableListPosition(getFirstVisiblePosition());
						int groupPosition = getPackedPositionGroup(packed);
						if (groupPosition >= 0) {
							if (isGroupExpanded(groupPosition)) {
								collapseGroup(groupPosition);
							} else {
								expandGroup(groupPosition);
							}
							// Selecting the group scrolls the list so that group's row is at the
							// top after it collapses or expands.
							setSelectedGroup(groupPosition);
						}
						return true;
					}
					headerTouched = false;
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Reconfigures on every scroll, and redraws only while the header is shown, since
		// dispatchDraw skips it otherwise.
		configureHeaderView(firstVisibleItem);
		if (headerVisible) {
			invalidate();
		}
	}
}
