/*
 * Base for lists built from layouts: it holds the item list and reports its size, and subclasses
 * build each item's view by position.
 */
package cn.melvono.fk.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * LayoutListView 等布局列表的适配器: 数据项和每一项的视图
 */
public abstract class ViewAdapter {

	private List items = new ArrayList();

	public void setItems(List items) {
		this.items = items;
	}

	public List getItems() {
		return items;
	}

	public int getItemCount() {
		return items.size();
	}

	public abstract View getItemView(int position);
}
