/*
 * Shows purchased tickets as list rows, each with a face value or title, park and shop names, a
 * count and a buy-again button. The owner passes the first list to the constructor, appends later
 * pages with addItems followed by notifyDataSetChanged, and receives button taps through the
 * OnBuyAgainListener it registers. getView recycles row views by keeping a TicketViewHolder in
 * each view's tag, and each bind attaches a fresh click listener tied to that row's TicketItem.
 */
package com.sydalix.park.siji.module.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class BuyTicketAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this default with the caller's list reference, so addItems appends
     * to the caller's own list object.
     */
    private List<TicketItem> items = new ArrayList<>();
    private OnBuyAgainListener onBuyAgainListener;

    public BuyTicketAdapter(Context context, List<TicketItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only appends; the caller must call notifyDataSetChanged afterwards for the list to redraw,
     * as the buy fragment does right after this call.
     */
    public void addItems(List<TicketItem> items) {
        this.items.addAll(items);
    }

    public void setOnBuyAgainListener(OnBuyAgainListener onBuyAgainListener) {
        this.onBuyAgainListener = onBuyAgainListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter built with null shows no rows.
        return items == null ? 0 : items.size();
    }

    public TicketItem getTicket(int i) {
        return items.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getTicket(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TicketViewHolder viewHolder;
        // A null view means there is no row to recycle, so one is inflated and its holder kept in
        // the tag; later binds of that view skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_ticket_list, null);
            viewHolder = new TicketViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TicketViewHolder) view.getTag();
        }

        TicketItem ticket = getTicket(i);

        TextUtil.setAdaptiveTextSize(viewHolder.faceValueView, 42, 24, 2);
        // A positive faceValue is shown as a number next to the currency view; zero or a negative
        // value falls back to faceText and removes the currency view from layout. Example: 5.0
        // shows the formatted number, 0 shows the ticket's title text.
        if (ticket.faceValue > 0) {
            viewHolder.rmbView.setVisibility(View.VISIBLE);
            viewHolder.faceValueView.setText(FormatUtil
                    .formatTrimmedDecimal(ticket.faceValue));
        } else {
            viewHolder.rmbView.setVisibility(View.GONE);
            viewHolder.faceValueView.setText(ticket.faceText);
        }
        viewHolder.parkNameView.setText(ticket.parkName);
        viewHolder.shopNameView.setText(ticket.shopName);
        viewHolder.countView.setText(ticket.count + "张");
        viewHolder.buyAgainButton.setText("再次购买");
        // Set on every bind because a recycled row would otherwise keep the listener of the ticket
        // it showed before.
        viewHolder.buyAgainButton.setOnClickListener(new BuyAgainClickListener(ticket));
        return view;
    }


    class TicketViewHolder {
        private TextView rmbView;
        private TextView faceValueView;
        private TextView parkNameView;
        private TextView shopNameView;
        private TextView countView;
        private Button buyAgainButton;

        public TicketViewHolder(View convertView) {
            this.rmbView = (TextView) convertView.findViewById(R.id.temp);
            this.faceValueView = (TextView) convertView.findViewById(R.id.tv_ticket_money);
            this.parkNameView = (TextView) convertView.findViewById(R.id.tv_park_name);
            this.shopNameView = (TextView) convertView.findViewById(R.id.tv_shop_name);
            this.countView = (TextView) convertView.findViewById(R.id.tv_count);
            this.buyAgainButton = (Button) convertView.findViewById(R.id.btn);
        }
    }

    /**
     * Holds the row's ticket and forwards it to the adapter's listener at click time; a tap before
     * any listener is set does nothing.
     */
    class BuyAgainClickListener implements View.OnClickListener {
        private TicketItem item;

        public BuyAgainClickListener(TicketItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (onBuyAgainListener != null) {
                onBuyAgainListener.onBuyAgain(item);
            }
        }
    }

    public static interface OnBuyAgainListener {
        public void onBuyAgain(TicketItem item);
    }

    /**
     * Plain data row filled by the buy fragment from the server response; a faceValue above zero
     * selects the numeric display in getView.
     */
    public static class TicketItem {
        public long ticketId;
        public String faceText;
        public double faceValue;

        public long parkId;
        public String parkName;

        public long businessId;
        public String shopName;

        public long count;
    }
}
