/*
 * Lists parking tickets for purchase, each row with a quantity field and plus and minus buttons,
 * and reports the total price and total quantity over all rows whenever any quantity changes. The
 * EditText holds the quantity: button taps only rewrite its text, and the holder's TextWatcher
 * parses that text into TicketInfo.quantity and recomputes the totals over every ticket, so typed
 * and tapped changes take the same path. getView detaches the watcher while it fills the field for
 * a recycled row, so binding does not count as a change. getSelectedTickets returns the tickets
 * whose quantity is above zero.
 */
package com.sydalix.park.siji.module.ticket;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class ShopTicketListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this list with the caller's list, so addTickets appends to the
     * caller's list object.
     */
    private List<TicketInfo> tickets = new ArrayList<TicketInfo>();

    /**
     * item is the ticket whose field changed; the totals cover every ticket in the adapter.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(TicketInfo item, double totalPrice, int totalQuantity);
    }

    public void addTickets(List<TicketInfo> list) {
        tickets.addAll(list);
    }

    /**
     * Null until set; recalcTotal checks for null before calling it.
     */
    private OnSelectionChangedListener selectionListener;

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public ShopTicketListAdapter(Context context, List<TicketInfo> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    @Override
    public int getCount() {
        return tickets == null ? 0 : tickets.size();
    }

    public TicketInfo getTicket(int i) {
        return tickets.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getTicket(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids carry no identity.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TicketViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_ticket, null);
            viewHolder = new TicketViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TicketViewHolder) convertView.getTag();
        }
        TicketInfo ticket = getTicket(i);
        viewHolder.bindTicket(ticket);

        TextUtil.setAdaptiveTextSize(viewHolder.ticketMoneyView, 42.0F, 24.0F, 2);

        // Only a currency of "￥" shows a numeric amount with the yuan label and tag. Any other
        // currency string, including null, is shown in place of the amount.
        if ("￥".equals(ticket.currency)) {
            viewHolder.rmbView.setVisibility(View.VISIBLE);
            viewHolder.ticketTagView.setVisibility(View.VISIBLE);
            viewHolder.ticketMoneyView.setText(FormatUtil.formatTrimmedDecimal(ticket.ticketMoney));
        } else {
            viewHolder.rmbView.setVisibility(View.GONE);
            viewHolder.ticketTagView.setVisibility(View.INVISIBLE);
            viewHolder.ticketMoneyView.setText(ticket.currency);
        }
        viewHolder.parkNameView.setText(ticket.parkName);
        viewHolder.descView.setText(ticket.desc);
        viewHolder.distanceView.setText(ticket.distance);

        // The member price line plus the struck-through regular price appears only when a member
        // price is set (not -9) and strictly lower. For example, member 8 and price 10 show "会员价:"
        // ￥8 with ￥10 struck through, while member 10 and price 10 show only "单价:" ￥10.
        if (ticket.memberPrice != -9 && ticket.memberPrice < ticket.price) {
            viewHolder.memberPriceLabelView.setText("会员价:");
            viewHolder.memberPriceView.setText("￥" + FormatUtil.formatTrimmedDecimal(ticket.memberPrice));
            viewHolder.priceView.setText("￥" + FormatUtil.formatTrimmedDecimal(ticket.price));
            viewHolder.priceLabelView.setVisibility(View.VISIBLE);
            viewHolder.priceView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.memberPriceLabelView.setText("单价:");
            viewHolder.memberPriceView.setText("￥" + FormatUtil.formatTrimmedDecimal(ticket.price));
            viewHolder.priceLabelView.setVisibility(View.GONE);
            viewHolder.priceView.setVisibility(View.GONE);
        }

        // The discount text is INVISIBLE, not GONE, when there is no gift, so the row keeps its
        // layout space.
        if (ticket.giftCount > 0) {
            viewHolder.discountView.setText("买" + ticket.buyCount + "张送" + ticket.giftCount + "张");
            viewHolder.discountView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.discountView.setVisibility(View.INVISIBLE);
        }

        // Without removing the watcher, setText would fire afterTextChanged and report a selection
        // change on every bind while scrolling. Removing it first also stops a recycled row from
        // registering the same watcher twice.
        viewHolder.quantityInput.removeTextChangedListener(viewHolder);
        viewHolder.quantityInput.setText(String.valueOf(ticket.quantity));
        viewHolder.quantityInput.addTextChangedListener(viewHolder);

        return convertView;
    }

    /**
     * Returns the TicketInfo objects themselves, in list order.
     */
    public List<TicketInfo> getSelectedTickets() {
        List<TicketInfo> selectedTickets = new ArrayList<TicketInfo>();
        for (int i = 0; i < getCount(); i++) {
            TicketInfo item = getTicket(i);
            if (item.quantity > 0) {
                selectedTickets.add(item);
            }
        }
        return selectedTickets;
    }

    /**
     * Each row's holder is both its text watcher and its button listener, acting on the ticket
     * last bound to it.
     */
    class TicketViewHolder implements TextWatcher, View.OnClickListener {

        private TextView ticketMoneyView, rmbView, ticketTagView;
        private TextView parkNameView;
        private TextView descView;
        private TextView memberPriceLabelView, memberPriceView;
        private TextView priceLabelView, priceView;
        private TextView distanceView;
        private TextView discountView;
        private EditText quantityInput;
        private ImageButton minusButton, plusButton;
        private TicketInfo ticket;

        public TicketViewHolder(View itemView) {
            ticketMoneyView = (TextView) itemView.findViewById(R.id.tv_ticket_money);
            rmbView = (TextView) itemView.findViewById(R.id.tv_rmb);
            ticketTagView = (TextView) itemView.findViewById(R.id.tv_tcq);
            parkNameView = (TextView) itemView.findViewById(R.id.tv_park_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            memberPriceLabelView = (TextView) itemView.findViewById(R.id.tv_member_price_label);
            memberPriceView = (TextView) itemView.findViewById(R.id.tv_member_price);
            priceLabelView = (TextView) itemView.findViewById(R.id.tv_price_label);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            discountView = (TextView) itemView.findViewById(R.id.tv_youhui);
            quantityInput = (EditText) itemView.findViewById(R.id.et_quantity);
            minusButton = (ImageButton) itemView.findViewById(R.id.btn_minus);
            plusButton = (ImageButton) itemView.findViewById(R.id.btn_plus);

            minusButton.setOnClickListener(this);
            plusButton.setOnClickListener(this);
        }

        public void bindTicket(TicketInfo ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_minus) {
                // The buttons only rewrite the text; the watcher then stores the value and
                // recomputes the totals.
                decrement(quantityInput);
            } else if (v.getId() == R.id.btn_plus) {
                increment(quantityInput);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every quantity change lands here, whether it was typed or came from a button.
            syncQuantity();
        }

        private void syncQuantity() {
            String quantityStr = quantityInput.getText().toString();
            // An empty field counts as 0; text that is not a valid int makes Integer.parseInt
            // throw NumberFormatException.
            int quantity = TextUtils.isEmpty(quantityStr) ? 0 : Integer.parseInt(quantityStr);
            ticket.quantity = quantity;
            recalcTotal(ticket);
        }


        /**
         * Clamps at zero: "0" becomes -1 and then 0, and setText still fires the watcher, so the
         * totals are reported again with the same values.
         */
        private void decrement(EditText quantityInput) {
            String quantityStr = quantityInput.getText().toString();
            int quantity = TextUtils.isEmpty(quantityStr) ? 0 : Integer.parseInt(quantityStr);
            quantity--;
            if (quantity < 0) {
                quantity = 0;
            }
            quantityInput.setText(String.valueOf(quantity));
        }

        /**
         * There is no upper bound; "5" becomes "6".
         */
        private void increment(EditText quantityInput) {
            String quantityStr = quantityInput.getText().toString();
            int quantity = TextUtils.isEmpty(quantityStr) ? 0 : Integer.parseInt(quantityStr);
            quantity++;
            quantityInput.setText(String.valueOf(quantity));
        }

        /**
         * Sums over every ticket, not only the changed one, so the totals include rows that are
         * off screen. Any member price other than -9 is used here even when it is above the
         * regular price. Example: member price 8 with quantity 2, plus price 10 with member price
         * -9 and quantity 1, gives a total of 26 and a quantity of 3.
         */
        private void recalcTotal(TicketInfo item) {
            double totalPrice = 0;
            int totalQuantity = 0;
            for (int i = 0; i < getCount(); i++) {
                TicketInfo p = getTicket(i);
                // a member price of -9 falls back to the regular price
                double price = p.memberPrice == -9 ? p.price : p.memberPrice;
                totalPrice += price * p.quantity;
                totalQuantity += p.quantity;
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(item, totalPrice, totalQuantity);
            }
        }
    }

    public static class TicketInfo {
        public String parkName;
        public String desc;
        public double ticketMoney;
        /**
         * -9 marks "no member price" in both getView and recalcTotal.
         */
        public double memberPrice;
        public double price;
        public String distance;
        public long giftCount;
        public long buyCount;
        public long id;
        /**
         * The only field the adapter writes, and getSelectedTickets filters on it.
         */
        public int quantity;
        public String currency;

    }
}
