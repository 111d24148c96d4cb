/*
 * Builds one row view for each ParkInfo.ChargeStandard held by the ViewAdapter base, filling in
 * its period and price text.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.melvono.fk.widget.ViewAdapter;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.model.ParkInfo;

/**
 * 收费标准: 时段和价格
 */
public class ChargeStandardAdapter extends ViewAdapter {

	private final Context context;

	public ChargeStandardAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getItemView(int position) {
		// Every item must be a ChargeStandard; any other type fails this cast with a
		// ClassCastException.
		ParkInfo.ChargeStandard standard = (ParkInfo.ChargeStandard) getItems().get(position);
		// A new view is inflated on every call, and the root is null, so no parent layout params
		// are applied to the row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_charge_standard, null);
		((TextView) view.findViewById(R.id.tv_period)).setText(standard.period);
		((TextView) view.findViewById(R.id.tv_price)).setText(standard.price);
		return view;
	}
}
