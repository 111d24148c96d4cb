/*
 * Builds one child view per adapter item directly into a LinearLayout, with no recycling.
 * setAdapter clears all children and adds the item rows, then the empty view if there are no
 * items, then the footer. setEmptyView and refreshViews rebuild in that same order.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ListLinearLayout extends LinearLayout {

	private int itemWidth = LayoutParams.WRAP_CONTENT;
	private int itemHeight = LayoutParams.WRAP_CONTENT;
	private ListItemAdapter adapter;
	private View emptyView;
	private View footerView;

	public ListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListLinearLayout(Context context) {
		this(context, null);
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	/**
	 * Each call rebuilds everything and passes a null convertView, so no earlier row is reused.
	 * Rows take itemWidth and itemHeight as they are at this moment, so the size setters must be
	 * called before this to apply.
	 */
	public void setAdapter(ListItemAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this), new LayoutParams(itemWidth,
					itemHeight));
		}
		// Example: zero items with an empty view gives [emptyView, footer]; three items give
		// [row0, row1, row2, footer].
		if (this.adapter.getCount() == 0&&emptyView!=null) {
			addView(emptyView);
		}
		if (footerView != null) {
			addView(footerView);
		}
	}
	
	public void setEmptyView(View emptyView){
		this.emptyView=emptyView;
		// The swap to the empty view happens at once only when an adapter is already set and has
		// no items. Otherwise the view is just stored for the next setAdapter.
		if (this.adapter != null && this.adapter.getCount() == 0) {
			removeAllViews();
			addView(emptyView);
			if (footerView != null) {
				addView(footerView);
			}
		}
	}
	
	public View getEmptyView(){
		return emptyView;
	}

	/** 列表末尾的视图, 重新设置适配器后仍在最后 */
	public void setFooterView(View footerView) {
		this.footerView = footerView;
		// The footer is appended at the current end right away. The next setAdapter adds it again
		// after the rows.
		addView(footerView);
	}

	public View getFooterView() {
		return footerView;
	}

	/** 按适配器的数据重新生成各项 */
	public void refreshViews() {
		if (adapter != null) {
			setAdapter(adapter);
		}
	}
}
