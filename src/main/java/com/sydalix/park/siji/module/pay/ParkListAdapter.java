/*
 * Adapter that shows a park name and a distance label per row, reusing rows through a ViewHolder
 * stored in each view's tag. A null list counts as empty in getCount.
 */
package com.sydalix.park.siji.module.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.lorrivan.qcw.siji.R;

import java.util.List;

/**
 * 可支付车场列表(附近车场、搜索结果)
 */
public class ParkListAdapter extends BaseAdapter {
	private List<PayOnLineParks.ParkItem> items;

	public ParkListAdapter(List<PayOnLineParks.ParkItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getParkItem(position);
	}

	/**
	 * No bounds or null check here, so position must lie inside a non-null list.
	 */
	public PayOnLineParks.ParkItem getParkItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the row's root element are not
			// applied.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_park_list_for_select, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayOnLineParks.ParkItem park = getParkItem(position);
		holder.nameView.setText(TextUtil.ellipsizeText(park.name));
		// A distance of zero or less counts as unknown and hides the label. Rows are reused, so
		// the shown branch must set VISIBLE again.
		if (park.distance > 0) {
			holder.distanceView.setVisibility(View.VISIBLE);
			// Below 1000 metres the value is cut to whole metres, e.g. 856.7 shows "856m". From
			// 1000 up it becomes kilometres, e.g. 2345 becomes 2.345 before one-decimal
			// formatting.
			if (park.distance < 1000) {
				holder.distanceView.setText((int) park.distance + "m");
			} else {
				holder.distanceView.setText(FormatUtil.formatOneDecimal(park.distance / 1000) + "km");
			}
		} else {
			holder.distanceView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the two text views looked up once per inflated row, so later binds skip findViewById.
	 */
	class ViewHolder {
		public TextView nameView;
		public TextView distanceView;

		public ViewHolder(View view) {
			this.nameView = (TextView) view.findViewById(R.id.tv_park_name);
			this.distanceView = (TextView) view.findViewById(R.id.tv_distance);
		}
	}
}
