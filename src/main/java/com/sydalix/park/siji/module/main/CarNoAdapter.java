/*
 * Renders plate-number entries as text cells, styling each one by its selected flag. Rows are
 * recycled through a CarNoViewHolder stored in the view tag, and the adapter reads CarNoItem
 * objects straight from the caller's list, so a changed selected flag shows on the next getView.
 */
package com.sydalix.park.siji.module.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;

import java.util.List;

public class CarNoAdapter extends BaseAdapter {
	private Context context;
	private List<CarNoItem> items;

	public CarNoAdapter(Context context, List<CarNoItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public CarNoItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id; use the position or
		// CarNoItem.id instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarNoViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_home_menu_carno_list, null);
			holder = new CarNoViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CarNoViewHolder) convertView.getTag();
		}
		CarNoItem item = getItemAt(position);
		holder.carNoText.setText(item.carNo);
		// Both branches set background and text color because a recycled cell may still carry the
		// other state's styling; selected cells get fixed white text, others a color state list.
		if (item.selected) {
			holder.carNoText.setBackgroundResource(R.drawable.btn_pay_success_back_selector);
			holder.carNoText.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.carNoText.setBackgroundResource(R.drawable.menu_car_btn_selector);
			holder.carNoText.setTextColor(context.getResources().getColorStateList(R.color.menu_carno_text_selector));
		}
		return convertView;
	}

	class CarNoViewHolder {
		private TextView carNoText;

		public CarNoViewHolder(View view) {
			carNoText = (TextView) view.findViewById(R.id.tv_car_no);
		}
	}

	public static class CarNoItem {
		public long id;
		public String carNo;
		public boolean selected;
	}
}
