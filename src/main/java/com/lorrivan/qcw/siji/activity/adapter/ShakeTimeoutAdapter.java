/*
 * Adapter for parks suggested after a shake times out, reusing the home list row layout. Each row
 * shows the name, price text, distance and address of the ParkInfo at that position. A row click
 * is passed to the ItemActionListener with that position. Each call inflates a new row.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.melvono.fk.widget.ViewAdapter;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.common.listener.ItemActionListener;
import com.lorrivan.qcw.siji.data.model.ParkInfo;

/**
 * 摇车位超时推荐的停车场: 名称、收费、距离、地址 (首页列表的列表项)
 */
public class ShakeTimeoutAdapter extends ViewAdapter {

	private final Context context;
	private ItemActionListener itemClickListener;

	public ShakeTimeoutAdapter(Context context) {
		this.context = context;
	}

	public void setItemClickListener(ItemActionListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public View getItemView(final int position) {
		ParkInfo park = (ParkInfo) getItems().get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.item_home_park, null);
		((TextView) view.findViewById(R.id.tv_park_name)).setText(park.name);
		((TextView) view.findViewById(R.id.tv_charge)).setText(park.priceText);
		((TextView) view.findViewById(R.id.tv_distance)).setText(park.distance);
		((TextView) view.findViewById(R.id.tv_address)).setText(park.address);
		// The whole row is clickable. The captured position matches the row because views are
		// never reused; itemClickListener must be set first.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(v, position);
			}
		});
		return view;
	}
}
