/*
 * Vertical list that asks a ViewAdapter for every item view at once and adds them as direct
 * children, applying one optional style to each. With no items it shows the empty view instead, if
 * one was set.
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
 * 基于LinearLayout实现的纵向单级列表
 */
public class LayoutListView extends LinearLayout {
	private ViewAdapter adapter;
	/** 列表项的样式 */
	private int itemResId = -1;
	/** 空视图 */
	private View emptyView;
	/** 已添加的子视图 */
	private List childViews = new ArrayList();
	
	public LayoutListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MelWidget);
		itemResId = array.getResourceId(R.styleable.MelWidget_itemStyle, itemResId);
		array.recycle();
		setOrientation(VERTICAL);
	}
	
	/**
	 * 设置当前列表的空视图，无数据的时候填充
	 * @param empty
	 */
	public final void setEmptyView(View empty) {
		// Read only by the next setAdapter call; setting it afterwards does not change what is
		// shown.
		this.emptyView = empty;
	}
	
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public final void setAdapter(ViewAdapter adapter) {
		this.adapter = adapter;
		// Removing all children also detaches an empty view that was shown before, so calls can
		// switch between the data and empty states.
		removeAllViews();
		childViews.clear();
		int count = adapter.getItemCount();
		if(count > 0) {	// 有子项
			for(int i = 0; i < count; i++) {
				View view = adapter.getItemView(i);
				// -1 means no itemStyle attribute was given, so the views keep their own styling.
				if(itemResId != -1) {
					ViewStyler.applyStyle(view, itemResId);
				}
				addView(view);
				childViews.add(view);
			}
		} else {
			if(emptyView != null) { // 有添加的空视图
				addView(emptyView);
			}
		}
	}

}
