/*
 * Adapts wallet history rows to list items, each showing a transaction label, a signed and
 * coloured amount, a date and the running balance. Recycled item views keep their
 * `WalletHistoryViewHolder` in the view tag, so lookups happen only once per inflated view.
 * `addRows` lets paging append later pages to the same list.
 */
package com.sydalix.park.siji.module.wallet;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydalix.park.siji.net.QueryWalletHistoryPageListRes.Rows;
import com.sydalix.park.siji.text.FormatUtil;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class WalletHistoryAdapter extends BaseAdapter {
	
	/**
	 * The initializer is replaced by the constructor argument. `addRows` appends into that same
	 * caller-owned list, so it needs a non-null list even though `getCount` treats null as empty.
	 */
	private List<Rows> rows=new ArrayList<>();	
	private Context context;
	
	public WalletHistoryAdapter(Context context,
			List<Rows> rows) {
		this.context=context;
		this.rows=rows;
	}
	
	public void addRows(List<Rows> rows){
		this.rows.addAll(rows);
	}	
	
	@Override
	public int getCount() {
		return rows==null?0:rows.size();
	}

	public Rows getRow(int position){
		return rows.get(position);
	}
	
	@Override
	public Object getItem(int position){
		return getRow(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		WalletHistoryViewHolder holder=null;
		// A new view is inflated only when there is nothing to recycle; a reused view already
		// carries its holder in the tag.
		if(convertView==null){		
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_history_list, null);
			holder=new WalletHistoryViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(WalletHistoryViewHolder) convertView.getTag();
		}		

		Rows item = getRow(position);
		// Types 1, 4 and 5 are credits, shown as "+…元" in green; types 2 and 3 are debits, shown
		// as "-…元" in red. Any other type leaves the label and amount untouched, which on a
		// recycled view means the previous row's text. `amount` is a string, so a non-numeric
		// value throws `NumberFormatException` from `parseDouble`.
		if (item.type==1){
			holder.typeText.setText("充值");
			holder.moneyText.setText("+" + FormatUtil.formatTrimmedDecimal(Double.parseDouble(item.amount)) + "元");
			holder.moneyText.setTextColor(Color.parseColor("#50b200"));			
		}else if (item.type == 2){
			holder.typeText.setText("买券");
			holder.moneyText.setText("-"+FormatUtil.formatTrimmedDecimal(Double.parseDouble(item.amount))+"元");	
			holder.moneyText.setTextColor(Color.parseColor("#d11515"));			
		}else if (item.type == 3){
			holder.typeText.setText("支付");
			holder.moneyText.setText("-"+FormatUtil.formatTrimmedDecimal(Double.parseDouble(item.amount))+"元");	
			holder.moneyText.setTextColor(Color.parseColor("#d11515"));			
		}else if (item.type == 4){
			holder.typeText.setText("退款");
			holder.moneyText.setText("+"+FormatUtil.formatTrimmedDecimal(Double.parseDouble(item.amount))+"元");	
			holder.moneyText.setTextColor(Color.parseColor("#50b200"));			
		}else if (item.type == 5){
			holder.typeText.setText("赠送");
			holder.moneyText.setText("+"+FormatUtil.formatTrimmedDecimal(Double.parseDouble(item.amount))+"元");		
			holder.moneyText.setTextColor(Color.parseColor("#50b200"));
		}	
		holder.dateText.setText(FormatUtil.formatDate(item.createDate, "yyyy-MM-dd"));
		// `balance` is also parsed as a string and is shown for every type, including unrecognised
		// ones.
		holder.balanceText.setText("余额："+FormatUtil.formatTrimmedDecimal(Double.parseDouble(item.balance))+"元");

		return convertView;
	}

	class WalletHistoryViewHolder {
		private TextView typeText;
		private TextView moneyText;
		private TextView dateText;
		private TextView balanceText;

		public WalletHistoryViewHolder(View rootView) {

			typeText = (TextView) rootView.findViewById(R.id.tv_type);
			moneyText = (TextView) rootView.findViewById(R.id.tv_money);
			dateText = (TextView) rootView.findViewById(R.id.tv_date);
			balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
			
		}


	}

}
