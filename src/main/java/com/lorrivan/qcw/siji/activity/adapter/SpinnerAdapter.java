/*
 * ItemsAdapter for the title-bar dropdown; it binds each SpinnerItem's name into item_spinner,
 * whose root view is the TextView itself, and reuses convertView when one is given.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

/**
 * 标题栏下拉选择的列表: 每项的名称
 */
public class SpinnerAdapter extends ItemsAdapter {

	public SpinnerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
		}
		((TextView) convertView).setText(((SpinnerItem) getItem(position)).name);
		return convertView;
	}
}
