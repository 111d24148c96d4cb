/*
 * Grid adapter over a list of top-up amounts. Each cell is a TextView showing the amount formatted
 * by FormatUtil with the 元 suffix, and the position also serves as the item id.
 */
package com.sydalix.park.siji.module.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.text.FormatUtil;

import java.util.List;

/**
 * 充值金额表格
 */
class AmountAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list is kept by reference, so changes the caller makes to it show up once the
	 * grid is refreshed.
	 */
	private final List<Double> amounts;

	AmountAdapter(Context context, List<Double> amounts) {
		this.context = context;
		this.amounts = amounts;
	}

	/**
	 * Used by getView and by callers to read the amount at a grid index. An index outside
	 * 0..size-1 throws IndexOutOfBoundsException.
	 */
	double getAmount(int index) {
		return amounts.get(index);
	}

	@Override
	public int getCount() {
		return amounts.size();
	}

	@Override
	public Object getItem(int position) {
		return amounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells are reused as they are. The inflated layout's root must be a TextView
			// for the cast below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_recharge_option_grid, parent, false);
		}
		((TextView) convertView).setText(FormatUtil.formatTrimmedDecimal(getAmount(position)) + "元");
		return convertView;
	}
}
