/*
 * Adapts a list of ParkInfo to home list rows showing name, charge, distance and address. setParks
 * replaces the list and refreshes the view; getParks returns that same list object.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.model.ParkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的停车场列表: 名称、价格、距离、地址
 */
public class ParkListAdapter extends BaseAdapter {

	private final Context context;
	private List parks = new ArrayList();

	public ParkListAdapter(Context context) {
		this.context = context;
	}

	public void setParks(List parks) {
		this.parks = parks;
		notifyDataSetChanged();
	}

	public List getParks() {
		return parks;
	}

	@Override
	public int getCount() {
		return parks.size();
	}

	@Override
	public Object getItem(int position) {
		return parks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_park, parent, false);
		}
		// Assumes every element of parks is a ParkInfo.
		ParkInfo park = (ParkInfo) parks.get(position);
		((TextView) convertView.findViewById(R.id.tv_park_name)).setText(park.name);
		((TextView) convertView.findViewById(R.id.tv_charge)).setText(park.price != null && park.price == 0
				? context.getString(R.string.free) : park.priceText);
		((TextView) convertView.findViewById(R.id.tv_distance)).setText(park.distance);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(park.address);
		return convertView;
	}
}
