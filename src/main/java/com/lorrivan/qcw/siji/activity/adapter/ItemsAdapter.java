/*
 * Base list adapter that holds a raw List of items and uses positions as ids; subclasses only
 * supply getView. addPage either replaces the list or appends to it, and always builds a fresh
 * list that goes through setItems so the list view is notified.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的适配器: 数据项列表, 分页加载时第一页替换、下一页追加
 */
public abstract class ItemsAdapter extends BaseAdapter {

	protected final Context context;
	private List items = new ArrayList();

	protected ItemsAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public List getItems() {
		return items;
	}

	/** 加载到的一页: nextPage 时追加, 否则替换 */
	public void addPage(List page, boolean nextPage) {
		// A copy is made instead of changing items in place. For example, 20 shown items plus a
		// 10-item next page give a new 30-item list, while nextPage false gives just the 10.
		List all = nextPage ? new ArrayList(items) : new ArrayList();
		all.addAll(page);
		setItems(all);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
