/*
 * Binds a list of park entries (id, name, address) to ListView rows and recycles row views through
 * a holder stored as the view's tag. getView inflates the row layout only when no recycled view is
 * passed in. It then fills in the name, passed through TextUtil.ellipsizeText, and the address of
 * the item at that position.
 */
package com.sydalix.park.siji.module.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydalix.park.siji.text.TextUtil;
import com.lorrivan.qcw.siji.R;

import java.io.Serializable;
import java.util.List;

public class ParkListForCommonAdapter extends BaseAdapter {
	private List<ParkItem> items;
	private Context context;
	
	public ParkListForCommonAdapter(Context context,List<ParkItem> items) {
		this.items=items;
		this.context=context;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows. getParkItem itself does no null check.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getParkItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id; it is not the park's parkId.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_park_list_for_common, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was inflated, so findViewById
			// is not repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		ParkItem park = getParkItem(position);
		holder.nameView.setText(TextUtil.ellipsizeText(park.name));
		holder.addressView.setText(park.address);

		return convertView;
	}

	public ParkItem getParkItem(int position) {
		return items.get(position);
	}

	class ViewHolder {
		public TextView nameView;
		public TextView addressView;
		public ViewHolder(View view) {
			this.nameView = (TextView) view.findViewById(R.id.tv_park_name);
			this.addressView = (TextView)view.findViewById(R.id.tv_address);
		}
	}
	
	/**
	 * Serializable, which lets it be put into an Intent or Bundle; callers fill the public fields
	 * directly.
	 */
	public static class ParkItem implements Serializable {
		public long parkId;
		public String name;
		public String address;
	}
}
