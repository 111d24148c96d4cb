/*
 * Vertical LinearLayout that builds its children from a ViewAdapter and gives each one a
 * background style by its position, so a stacked group can have distinct first, middle and last
 * items. The styles come from four attributes, and a position whose attribute is left at -1 is
 * added unstyled.
 */
package cn.melvono.fk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

import cn.melvono.fk.util.ViewStyler;

/**
 * 布局版圆角列表控件，带第一个、中间、最后一个的边框样式
 * 
 */
public class LayoutCornerListView extends LinearLayout {
	private ViewAdapter adapter;
	/** 样式值 */
	private int firstItemResId = -1;
	/** 样式值 */
	private int middleItemResId = -1;
	/** 样式值 */
	private int lastItemResId = -1;
	/** 样式值 */
	private int singleItemResId = -1;
	/** 已添加的子视图 */
	private List childViews = new ArrayList();
	
	/**
	 * Without attributes all four styles stay -1, so the items are added unstyled.
	 */
	public LayoutCornerListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LayoutCornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MelWidget);
		// Each read falls back to the current -1 when the attribute is absent.
		firstItemResId = array.getResourceId(R.styleable.MelWidget_firstItemStyle, firstItemResId);
		middleItemResId = array.getResourceId(R.styleable.MelWidget_middleItemStyle, middleItemResId);
		lastItemResId = array.getResourceId(R.styleable.MelWidget_lastItemStyle, lastItemResId);
		singleItemResId = array.getResourceId(R.styleable.MelWidget_singleItemStyle, singleItemResId);
		array.recycle();
		setOrientation(VERTICAL);
	}
	
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public final void setAdapter(ViewAdapter adapter) {
		this.adapter = adapter;
		// Old children are removed first, so each call rebuilds the list from scratch instead of
		// appending.
		removeAllViews();
		childViews.clear();
		int count = adapter.getItemCount();
		for(int i = 0; i < count; i++) {
			View view = adapter.getItemView(i);
			// Position picks the style: 1 item gets the single style; 3 items get first, middle,
			// last; 2 items get first and last, with no middle.
			if(count == 1) {	// 只有一个子项
				if(singleItemResId != -1)
					ViewStyler.applyStyle(view, singleItemResId);
			} else if(i == 0) {	// 第一项
				if(firstItemResId != -1)
					ViewStyler.applyStyle(view, firstItemResId);
			} else if(i == count - 1) {	// 最后一个
				if(lastItemResId != -1)
					ViewStyler.applyStyle(view, lastItemResId);
			} else {	// 中间项
				if(middleItemResId != -1)
					ViewStyler.applyStyle(view, middleItemResId);
			}
			// Added in adapter order; an adapter with 0 items leaves the layout empty.
			addView(view);
			childViews.add(view);
		}
	}
	
}
