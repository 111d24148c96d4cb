/*
 * Adapter for the settings list. Each row is freshly inflated and shows the item's icon, title
 * resource and value text. A click anywhere on the row goes to the ItemActionListener with the
 * row's position. Rows are not recycled.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.fk.widget.ViewAdapter;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.common.listener.ItemActionListener;

/**
 * 设置列表
 */
public class SettingsListAdapter extends ViewAdapter {

	private final Context context;
	private ItemActionListener itemClickListener;

	public SettingsListAdapter(Context context) {
		this.context = context;
	}

	public void setItemClickListener(ItemActionListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public View getItemView(final int position) {
		SettingsItem item = (SettingsItem) getItems().get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.item_settings, null);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(item.iconRes);
		((TextView) view.findViewById(R.id.tv_title)).setText(item.titleRes);
		((TextView) view.findViewById(R.id.tv_value)).setText(item.value);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no null check here, so setItemClickListener has to be called before a
				// row is clicked.
				itemClickListener.onItemClick(v, position);
			}
		});
		return view;
	}
}
