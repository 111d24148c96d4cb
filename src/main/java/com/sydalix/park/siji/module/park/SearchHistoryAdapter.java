/*
 * Binds a list of map search history entries to rows showing each entry's name and, when present,
 * its address. The adapter keeps the caller's list by reference and reuses row views through a
 * ViewHolder stored in each row's tag.
 */
package com.sydalix.park.siji.module.park;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydalix.park.siji.bean.TMapHistoryPO;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter{

	private List<TMapHistoryPO> items = new ArrayList<TMapHistoryPO>();
	private Context context;

	public SearchHistoryAdapter(Context context, List<TMapHistoryPO> items){
		this.context = context;
		this.items = items;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the rows to redraw.
	 */
	public void setItems(List<TMapHistoryPO> items){
		this.items = items;
	}

	@Override
	public int getCount(){
		return items == null ? 0:items.size();
	}

	public TMapHistoryPO getHistory(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position){
		// Every row reports id 0, so row ids cannot tell entries apart.
		return 0;
	}

	@Override
	public Object getItem(int position){
		return getHistory(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_map_search,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		TMapHistoryPO po = getHistory(position);
		holder.nameView.setText(po.name);
		holder.districtView.setText(po.address);
		// The address line is removed from the layout when empty, so entries without one show only
		// the name.
		holder.districtView.setVisibility(TextUtils.isEmpty(po.address) ? View.GONE:View.VISIBLE);
		return convertView;
	}

	class ViewHolder{
		TextView nameView;
		TextView districtView;

		public ViewHolder( View view ){
			nameView = (TextView) view.findViewById(R.id.tv_name);
			districtView = (TextView) view.findViewById(R.id.tv_district);
		}
	}
}
