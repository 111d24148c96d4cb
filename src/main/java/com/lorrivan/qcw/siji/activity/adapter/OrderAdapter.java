/*
 * Adapter for the order list. getView fills a row from the Order at that position and wires its
 * route button to ItemActionListener.onOrderItemClick with the same position. Rows are recycled
 * through convertView. rebuildItems invalidates the data set so that the list builds every row
 * again.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.common.listener.ItemActionListener;
import com.lorrivan.qcw.siji.data.model.Order;
import com.lorrivan.qcw.siji.util.MoneyFormatter;
import com.lorrivan.qcw.siji.util.StringUtils;

/**
 * 订单列表: 车场、状态、订单号、时间、合计费用; 路线按钮交给 ItemActionListener.onOrderItemClick
 */
public class OrderAdapter extends ItemsAdapter {

	private ItemActionListener itemActionListener;

	public OrderAdapter(Context context) {
		super(context);
	}

	public void setItemActionListener(ItemActionListener itemActionListener) {
		this.itemActionListener = itemActionListener;
	}

	/** 订单改变后重新生成所有列表项 */
	public void rebuildItems() {
		// Invalidated rather than only notified of a change, so existing rows are dropped and
		// rebuilt.
		notifyDataSetInvalidated();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
		}
		// The row shows the park name, status, order number, date in yyyy-MM-dd HH:mm form and the
		// total fee after the currency string.
		Order order = (Order) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_park_name)).setText(order.parkName);
		((TextView) convertView.findViewById(R.id.tv_status)).setText(order.status);
		((TextView) convertView.findViewById(R.id.tv_order_no)).setText(order.orderNo);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(StringUtils.formatDate(order.orderDate, "yyyy-MM-dd HH:mm"));
		((TextView) convertView.findViewById(R.id.tv_total_fee)).setText(context.getString(R.string.rmb) + MoneyFormatter.format(order.totalFee));
		// A new listener is set on every bind, so a recycled row reports its current position and
		// not the one it was first built for. itemActionListener must be set before a click.
		convertView.findViewById(R.id.btn_route).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemActionListener.onOrderItemClick(v, position);
			}
		});
		return convertView;
	}
}
