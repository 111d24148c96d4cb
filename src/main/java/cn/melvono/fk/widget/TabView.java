/*
 * GridView of tabs that keeps the selected position in its TabAdapter. The constructor installs
 * the view itself as the grid's click listener. The overridden setOnItemClickListener only stores
 * the caller's listener, which is called after a click changes the selection.
 */
package cn.melvono.fk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Tab页签显示控件
 * 
 */
public class TabView extends GridView
						implements AdapterView.OnItemClickListener {
	private TabAdapter adapter;
	private OnItemClickListener itemClickListener;
	
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is called because the override below would only store the listener.
		super.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks on the current tab, or on a position whose item is null, are dropped before the
		// listener sees them.
		if(position == adapter.getSelectedPosition() || adapter.getItem(position) == null) { // 已选中或者数据为空都不处理
			return;
		}
		setSelection(position);
		if(itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);	// 触发接口事件处理逻辑
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter passed must be a TabAdapter; any other type fails the cast.
		this.adapter = (TabAdapter) adapter;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public void setSelection(int position) {
		// setSelection marks the tab in the adapter instead of moving the grid; passing the
		// current position again skips the redraw.
		if(position == adapter.getSelectedPosition()) {
			return;
		}
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
	}
	
}
