/*
 * Adapter for notification settings. Each row is freshly inflated, and its toggle shows the item's
 * enabled value. A click on the toggle is passed to the ItemActionListener with the row's
 * position. The adapter itself does not change the item; the listener decides what a click does.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.melvono.fk.widget.ViewAdapter;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.common.listener.ItemActionListener;
import com.lorrivan.qcw.siji.widget.ToggleImage;

/**
 * 通知设置列表: 每一项的开关被点击时交给 ItemActionListener
 */
public class NotificationListAdapter extends ViewAdapter {

	private final Context context;
	private ItemActionListener itemClickListener;

	public NotificationListAdapter(Context context) {
		this.context = context;
	}

	public void setItemClickListener(ItemActionListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public View getItemView(final int position) {
		NotificationItem item = (NotificationItem) getItems().get(position);
		// A new view is inflated on every call; earlier rows are not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_settings_notification, null);
		ToggleImage toggle = (ToggleImage) view.findViewById(R.id.toggle);
		toggle.setChecked(item.enabled);
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no null check here, so setItemClickListener must be called before any
				// toggle is clicked.
				itemClickListener.onItemClick(v, position);
			}
		});
		return view;
	}
}
