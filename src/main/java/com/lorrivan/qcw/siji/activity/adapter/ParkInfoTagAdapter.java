/*
 * Lists one park's tag strings, one item_park_tag view per tag; the inflated root is itself the
 * TextView. setTags replaces the list and notifies the view, and ids are positions.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车场详情中的位置标签
 */
public class ParkInfoTagAdapter extends BaseAdapter {

	private final Context context;
	private List tags = new ArrayList();

	public ParkInfoTagAdapter(Context context) {
		this.context = context;
	}

	public void setTags(List tags) {
		this.tags = tags;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_park_tag, parent, false);
		}
		((TextView) convertView).setText((String) tags.get(position));
		return convertView;
	}
}
