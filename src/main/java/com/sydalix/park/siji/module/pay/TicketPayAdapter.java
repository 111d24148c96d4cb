/*
 * Turns a caller-supplied list of tickets into payment rows. Each row shows either an amount or a
 * fixed label, the first park's name, the discount or shop text, and the expiry date, with a
 * checkmark only on the selected position. The list and the selected index both come from the
 * caller. setSelectedPosition does not refresh the list, so the caller must notify the adapter
 * afterwards.
 */
package com.sydalix.park.siji.module.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.park.siji.module.main.TicketListAdapter;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class TicketPayAdapter extends BaseAdapter {
    private List<TicketListAdapter.TicketItem> tickets = new ArrayList<TicketListAdapter.TicketItem>();
    private Context context;
    /**
     * A value of -1 checks no row, since no position equals it.
     */
    private int selectedPosition = -1;

    public TicketPayAdapter(Context context, List<TicketListAdapter.TicketItem> coupons, int selectedPosition) {
        this.context = context;
        this.tickets = coupons;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so getView is never asked to read it.
        return tickets == null ? 0 : tickets.size();
    }

    public TicketListAdapter.TicketItem getTicket(int position) {
        return tickets.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getTicket(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        TicketViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ticket_payonline_list, null);
            holder = new TicketViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TicketViewHolder) convertView.getTag();
        }

        TicketListAdapter.TicketItem item = getTicket(i);
        TextUtil.setAdaptiveTextSize(holder.moneyText, 30.0F, 20.0F, 2);
        // A price of exactly 999 is shown as the fixed label with tempLabel hidden; any other
        // price is shown formatted, with tempLabel visible.
        if (item.price == 999) {
            holder.tempLabel.setVisibility(View.GONE);
            holder.moneyText.setText("通行券");
        } else {
            holder.tempLabel.setVisibility(View.VISIBLE);
            holder.moneyText.setText(FormatUtil.formatTrimmedDecimal(item.price));
        }
        // Every ticket must have at least one park; only the first park's name is shown.
        holder.parkNameText.setText(item.parks.get(0).parkName);
        // Non-empty discount info takes precedence over the shop name.
        if (!TextUtils.isEmpty(item.discountInfo)){
            holder.shopNameText.setText(item.discountInfo);
        }else{
            holder.shopNameText.setText(item.shopName);
        }
        holder.expiredDateText.setText("过期时间：" + FormatUtil.formatDate(item.endDate, "yyyy-MM-dd"));
        // Both branches set visibility so that a recycled row does not keep the check from an
        // earlier position.
        if (selectedPosition == i)
            holder.checkImage.setVisibility(View.VISIBLE);
        else
            holder.checkImage.setVisibility(View.GONE);
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class TicketViewHolder {
        private TextView tempLabel;
        private TextView moneyText;
        private TextView parkNameText;
        private TextView shopNameText;
        private TextView expiredDateText;
        private ImageView checkImage;

        public TicketViewHolder(View root) {
            tempLabel = (TextView) root.findViewById(R.id.temp);
            moneyText = (TextView) root.findViewById(R.id.tv_ticket_money);
            parkNameText = (TextView) root.findViewById(R.id.tv_park_name);
            shopNameText = (TextView) root.findViewById(R.id.tv_shop_name);
            checkImage = (ImageView) root.findViewById(R.id.btn);
            expiredDateText = (TextView) root.findViewById(R.id.tv_expired_date);
        }
    }
}
