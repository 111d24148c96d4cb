/*
 * Adapter for saved tracks. Each row shows the park name, address and time, plus a delete button
 * that stays hidden unless the row is in edit mode. Edit mode is not stored per item: isEditing
 * and setEditing read and set the delete button's visibility on a given row view. The button's
 * click goes to ItemActionListener.deleteItem with the row's position.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.common.listener.ItemActionListener;
import com.lorrivan.qcw.siji.core.model.TrackRecord;
import com.lorrivan.qcw.siji.util.StringUtils;

/**
 * 收藏的轨迹列表: 车场、地址、时间; 编辑状态的一项显示删除按钮 (交给 ItemActionListener.deleteItem)
 */
public class TrackListAdapter extends ItemsAdapter {

	private ItemActionListener itemActionListener;

	public TrackListAdapter(Context context) {
		super(context);
	}

	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	public boolean isEditing(View itemView) {
		// Editing state lives only in the view, so it is lost whenever the row is rebound.
		return itemView.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE;
	}

	public void setEditing(View itemView, boolean editing) {
		itemView.findViewById(R.id.btn_delete).setVisibility(editing ? View.VISIBLE : View.GONE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_track, parent, false);
		}
		// Every bind clears edit mode, so a recycled row never shows a delete button carried over
		// from another item.
		setEditing(convertView, false);
		TrackRecord track = (TrackRecord) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_park_name)).setText(track.parkName);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(track.address);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(StringUtils.formatDate(track.time, "yyyy-MM-dd HH:mm"));
		// Set on each bind so that a click reports the row's current position.
		convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemActionListener.deleteItem(v, position);
			}
		});
		return convertView;
	}
}
