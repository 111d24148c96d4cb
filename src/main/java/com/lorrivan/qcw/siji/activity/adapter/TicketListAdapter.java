/*
 * Binds QueryTicketListRes.Rows tickets to reused rows. Each row shows the formatted amount with
 * the yuan suffix, a name and an expiry line.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.util.MoneyFormatter;
import com.lorrivan.qcw.siji.util.StringUtils;
import com.sydalix.park.siji.net.QueryTicketListRes;

/**
 * 停车券列表: 面值、商家(或可用的停车场)和有效期 (主版本的可用优惠券)
 */
public class TicketListAdapter extends ItemsAdapter {

	public TicketListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_qcw_ticket, parent, false);
		}
		// Every item must be a QueryTicketListRes.Rows.
		QueryTicketListRes.Rows ticket = (QueryTicketListRes.Rows) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_money)).setText(MoneyFormatter.format(ticket.money) + context.getString(R.string.yuan));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(StringUtils.isEmpty(ticket.businessName) ? ticket.coupParks : ticket.businessName);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(context.getString(R.string.ticket_expire_date,
				StringUtils.formatDate(ticket.expireDate, "yyyy-MM-dd")));
		return convertView;
	}
}
