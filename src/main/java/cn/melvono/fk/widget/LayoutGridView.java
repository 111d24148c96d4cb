/*
 * Grid built from nested LinearLayouts: the adapter's views are packed into horizontal rows of
 * columns items, and the rows are stacked vertically. Each item gets equal weight, so a row's
 * width is shared among its items. With no items, the empty view is shown if one is set.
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
 * 表格子项纵向单级列表控件
 */
public class LayoutGridView extends LinearLayout {
	private ViewAdapter adapter;
	/** 每行的列数 */
	private int columns = 1;
	/** 列表项的样式 */
	private int itemResId = -1;
	/** 空视图 */
	private View emptyView;
	/** 已添加的子视图 */
	private List childViews = new ArrayList();
	
	public LayoutGridView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LayoutGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MelWidget);
		// Defaults to 1 column when the attribute is absent.
		columns = array.getInteger(R.styleable.MelWidget_numColumns, columns);
		itemResId = array.getResourceId(R.styleable.MelWidget_gridItemStyle, itemResId);
		array.recycle();
		setOrientation(VERTICAL);
	}
	
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public final void setAdapter(ViewAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		childViews.clear();
		int count = adapter.getItemCount();
		if(count > 0) {	// 有子项
			LinearLayout rowLayout = null;
			for(int i = 0; i < count; i++) {
				View view = adapter.getItemView(i);
				// Weight 1 on every item splits the row's spare width evenly among the views in
				// that row.
				LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				view.setLayoutParams(params);
				if(itemResId != -1) {
					ViewStyler.applyStyle(view, itemResId);
				}
				// A new row starts at each multiple of columns.
				if(i % columns == 0) {
					rowLayout = new LinearLayout(getContext());
				}
				rowLayout.addView(view);
				// A row is attached when it is full or at the last item: 3 columns and 7 items
				// give rows [0,1,2], [3,4,5] and [6].
				if(i % columns == columns - 1 || i == count - 1) {
					addView(rowLayout);
				}
				childViews.add(view);
			}
		} else {
			// Reached only with 0 items; earlier children were already removed above.
			if(emptyView != null) { // 有添加的空视图
				addView(emptyView);
			}
		}
	}

}
