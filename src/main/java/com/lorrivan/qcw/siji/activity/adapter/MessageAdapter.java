/*
 * ItemsAdapter that shows MessageItem rows and reuses convertView. Each row shows the title,
 * coloured by read state, and the date formatted as yyyy-MM-dd.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.entity.MessageItem;
import com.lorrivan.qcw.siji.util.StringUtils;

/**
 * 消息列表: 标题(未读的颜色不同)和时间
 */
public class MessageAdapter extends ItemsAdapter {

	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_qcw_message, parent, false);
		}
		MessageItem item = (MessageItem) getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		title.setText(item.title);
		// The colour is set on every bind, not only on inflate, because a reused row may still
		// show the colour of a message with the other read state.
		title.setTextColor(context.getResources().getColor(item.read ? R.color.message_readed : R.color.message_unread));
		((TextView) convertView.findViewById(R.id.tv_date)).setText(StringUtils.formatDate(item.date, "yyyy-MM-dd"));
		return convertView;
	}
}
