/*
 * Lists payment records with park name, a status text and color, the payment time and the amount.
 * The owner supplies the first list to the constructor and adds later pages through appendRecords,
 * which only appends, so notifyDataSetChanged must follow for the list to redraw. Rows are
 * recycled through a PayViewHolder kept in each view's tag.
 */
package com.sydalix.park.siji.module.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydalix.park.siji.data.PayStatusFormatter;
import com.sydalix.park.siji.text.FormatUtil;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PayListAdapter extends BaseAdapter {
    private Context context;
    private List<PayRecord> records = new ArrayList<>();

    public PayListAdapter(Context context, List<PayRecord> records) {
        this.context = context;
        this.records = records;
    }

    public void appendRecords(List<PayRecord> records) {
        this.records.addAll(records);
    }

    @Override
    public int getCount() {
        // A null record list counts as empty, so no rows are shown.
        return records == null ? 0 : records.size();
    }

    public PayRecord getRecord(int i) {
        return records.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getRecord(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PayViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_pay_list, null);
            viewHolder = new PayViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PayViewHolder) view.getTag();
        }

        PayRecord record = getRecord(i);
        viewHolder.parkNameView.setText(record.parkName);
        // Status text comes from PayStatusFormatter; the color is chosen here separately, with
        // status 1 getting one color and every other value the second.
        viewHolder.statusView.setText(PayStatusFormatter.statusText(record.status));
        if (record.status == 1) {
            viewHolder.statusView.setTextColor(Color.parseColor("#52B303"));
        } else {
            viewHolder.statusView.setTextColor(Color.parseColor("#EF5B5D"));
        }
        // payTime is read by Date as milliseconds since the epoch; a zero value leaves the date
        // view unset for this bind.
        if (record.payTime != 0) {
            viewHolder.dateView.setText(FormatUtil.formatDate(new Date(record.payTime), "yyyy-MM-dd HH:mm"));
        }
        // The integer amount is divided by 1000.0 before formatting, e.g. 12500 becomes 12.5 and
        // is shown with the 元 suffix.
        viewHolder.amountView.setText(FormatUtil.formatTrimmedDecimal(record.amount / 1000.0) + "元");
        return view;
    }


    class PayViewHolder {
        private TextView parkNameView;
        private TextView statusView;
        private TextView dateView;
        private TextView amountView;

        public PayViewHolder(View convertView) {
            this.parkNameView = (TextView) convertView.findViewById(R.id.tv_park_name);
            this.statusView = (TextView) convertView.findViewById(R.id.tv_pay_status);
            this.dateView = (TextView) convertView.findViewById(R.id.tv_pay_date);
            this.amountView = (TextView) convertView.findViewById(R.id.tv_pay_money);
        }
    }


    /**
     * Plain record filled by the caller from server data; amount is an integer that getView scales
     * as above.
     */
    public static class PayRecord {
        public long id;
        public long payTime;
        public int amount;
        public int status;
        public String parkName;
    }
}
