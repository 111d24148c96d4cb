/*
 * Renders a list of shops. Each row shows the shop's name, address and lowest discount above two
 * nested ticket lists: the main tickets, and an optional group of other tickets that a header tap
 * shows or hides. On every getView call each nested list gets a fresh TicketChildAdapter, and its
 * rows let the user open a ticket's details and change its count with plus and minus buttons. The
 * view holders keep the bound ShopGroup or TicketItem and write toggles and counts straight into
 * those objects, so the state survives row recycling and comes back on the next bind. Count
 * changes also go to the OnCountChangeListener passed to the constructor, with a delta of +1 or
 * -1.
 */
package com.sydalix.park.siji.module.ticket;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.park.siji.widget.ListItemAdapter;
import com.sydalix.park.siji.widget.ListLinearLayout;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the expanded, collapsed and count values the holders write are seen by
     * whoever owns this list.
     */
    private List<ShopGroup> shops;

    /**
     * Called after each plus or minus tap in a ticket row, with delta +1 or -1; the ticket's count
     * field already holds the new value when it runs.
     */
    public interface OnCountChangeListener {
        void onCountChanged(TicketItem ticket, int delta);
    }

    /**
     * May be null; the ticket rows check for null before calling it.
     */
    private OnCountChangeListener listener;

    public ShopListAdapter(Context context, List<ShopGroup> shops, OnCountChangeListener listener) {
        this.context = context;
        this.shops = shops;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null shop list shows as an empty list instead of failing.
        return shops == null ? 0 : shops.size();
    }

    /**
     * No bounds check; an index outside the list makes List.get throw.
     */
    public ShopGroup getShop(int i) {
        return shops.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getShop(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids carry no identity.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ShopViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop2_ticket, null);
            viewHolder = new ShopViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ShopViewHolder) convertView.getTag();
        }

        ShopGroup shop = getShop(i);
        // Rebinding must come before the views are filled, because the header click handler reads
        // the bound shop's expanded flag and its otherTickets size.
        viewHolder.bindShop(shop);
        viewHolder.nameView.setText(shop.name);
        viewHolder.descView.setText(shop.address);
        // minDiscount is a String joined into the caption as is, so a null value shows as the text
        // "null".
        viewHolder.discountView.setText("停车券低至" + shop.minDiscount + "折");

        // A new child adapter is built on every bind, so the ticket rows are rebuilt from the
        // TicketItem fields each time this shop row is shown.
        TicketChildAdapter ticketAdapter = new TicketChildAdapter(shop.tickets);
        viewHolder.ticketList.setAdapter(ticketAdapter);

        // With no other tickets, both the toggle header and the second list are hidden; the old
        // adapter on otherTicketList is left in place but cannot be seen.
        if (shop.otherTickets.size() == 0) {
            viewHolder.otherTicketList.setVisibility(View.GONE);
            viewHolder.expandLayout.setVisibility(View.GONE);
        } else {
            viewHolder.expandLayout.setVisibility(View.VISIBLE);
            TicketChildAdapter otherTicketAdapter = new TicketChildAdapter(shop.otherTickets);
            viewHolder.otherTicketList.setAdapter(otherTicketAdapter);

            // expanded == true hides the other list and the caption offers to show the N others;
            // false shows the list and the caption offers to close it, which is the same state
            // onClick sets up before it flips the flag. Because expanded starts as true, a shop
            // with 3 other tickets first appears with the list hidden and a caption counting 3.
            if (shop.expanded) {
                viewHolder.expandIcon.setImageResource(R.drawable.ic_arrow_down_pressed);
                viewHolder.otherTicketList.setVisibility(View.GONE);
                viewHolder.otherInfoView.setText("查看其它" + shop.otherTickets.size() + "个优惠券");

            } else {
                viewHolder.expandIcon.setImageResource(R.drawable.ic_arrow_up_pressed);
                viewHolder.otherTicketList.setVisibility(View.VISIBLE);
                viewHolder.otherInfoView.setText("关闭其它" + shop.otherTickets.size() + "个优惠券");
            }
        }

        return convertView;
    }

    /**
     * Adapter for one ticket list inside a shop row; it uses the outer adapter's context and
     * listener, so it exists only as an inner instance.
     */
    class TicketChildAdapter extends ListItemAdapter {
        private List<TicketItem> tickets;

        public TicketChildAdapter(List<TicketItem> tickets) {
            this.tickets = tickets;
        }

        @Override
        public int getCount() {
            return tickets == null ? 0 : tickets.size();
        }

        public TicketItem getTicket(int i) {
            return tickets.get(i);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            TicketChildViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop2_child, null);
                viewHolder = new TicketChildViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (TicketChildViewHolder) convertView.getTag();
            }

            TicketItem ticket = getTicket(i);
            // Bound before filling because the row's click handler reads and writes this ticket's
            // collapsed and count fields.
            viewHolder.bindTicket(ticket);
            viewHolder.priceView.setText(String.valueOf(ticket.price) + "元");
            viewHolder.originalPriceView.setText(String.valueOf(ticket.price) + "元");
            viewHolder.discountView.setText(ticket.discount + "折");
            viewHolder.descView.setText(ticket.desc);
            viewHolder.memberPriceView.setText(String.valueOf(ticket.memberPrice) + "元");
            viewHolder.memberPriceLabelView.setText(String.valueOf(ticket.memberPrice) + "元");
            // The count is shown as plain digits because the plus and minus handlers parse this
            // text back into an int.
            viewHolder.quantityView.setText("" + ticket.count);
            viewHolder.infoView.setText(ticket.info);

            // collapsed true shows only the info layout; false shows the bottom bar, the quantity
            // controls and the open-info layout and hides the info layout. These are the same four
            // views the re_lay1 click toggles.
            if (ticket.collapsed) {
                viewHolder.bottomLayout.setVisibility(View.GONE);
                viewHolder.addPlusLayout.setVisibility(View.GONE);
                viewHolder.openInfoLayout.setVisibility(View.GONE);
                viewHolder.infoLayout.setVisibility(View.VISIBLE);


            } else {
                viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                viewHolder.addPlusLayout.setVisibility(View.VISIBLE);
                viewHolder.openInfoLayout.setVisibility(View.VISIBLE);
                viewHolder.infoLayout.setVisibility(View.GONE);
            }

            // At zero the minus button is hidden, so the UI offers no way to take the count below
            // zero.
            if (ticket.count == 0) {
                viewHolder.minusButton.setVisibility(View.GONE);
            } else {
                viewHolder.minusButton.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Caches a shop row's views and handles taps on the expand header for whichever shop was last
     * bound.
     */
    class ShopViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView otherInfoView;
        private TextView descView;
        private TextView discountView;
        private ImageView logoView;
        private ListLinearLayout ticketList;
        private ImageView expandIcon;
        private ListLinearLayout otherTicketList;
        private View expandLayout;
        /**
         * The shop currently shown in this row; bindShop replaces it on each getView and it is
         * null until the first bind.
         */
        private ShopGroup shop;

        public ShopViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tv_parkName);
            otherInfoView = (TextView) itemView.findViewById(R.id.tv_otherinfo);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            discountView = (TextView) itemView.findViewById(R.id.tv_disdesc);
            logoView = (ImageView) itemView.findViewById(R.id.iv_parklogo);
            ticketList = (ListLinearLayout) itemView.findViewById(R.id.shop_item_listView);
            expandIcon = (ImageView) itemView.findViewById(R.id.iv_other);
            otherTicketList = (ListLinearLayout) itemView.findViewById(R.id.shop_item2_listView);
            expandLayout = itemView.findViewById(R.id.other_lyt);
            // The holder itself is the listener, so one listener per recycled row serves whatever
            // shop is bound at tap time.
            expandLayout.setOnClickListener(this);
        }

        public void bindShop(ShopGroup shop) {
            this.shop = shop;
        }

        @Override
        public void onClick(View view) {
            // The views are updated from the flag's current value and the flag is flipped
            // afterwards, so the branch reflects the state before the tap: with expanded true the
            // list is revealed, then expanded becomes false, which matches what getView shows for
            // false.
            if (shop.expanded) {
                expandIcon.setImageResource(R.drawable.ic_arrow_up_pressed);
                otherTicketList.setVisibility(View.VISIBLE);
                otherInfoView.setText("关闭其它" + shop.otherTickets.size() + "个优惠券");
            } else {
                expandIcon.setImageResource(R.drawable.ic_arrow_down_pressed);
                otherTicketList.setVisibility(View.GONE);
                otherInfoView.setText("查看其它" + shop.otherTickets.size() + "个优惠券");
            }
            shop.expanded = !shop.expanded;
        }
    }

    /**
     * Caches a ticket row's views and handles four click targets: the detail toggle, the bottom
     * bar, minus and plus.
     */
    class TicketChildViewHolder implements View.OnClickListener {

        private TextView priceView;
        private TextView originalPriceView;
        private TextView discountView;
        private TextView memberPriceView;
        private TextView descView;
        private TextView memberPriceLabelView;
        private ImageView infoIcon1, infoIcon2;
        private View bottomLayout, openInfoLayout, addPlusLayout, infoLayout;
        private TextView quantityView, infoView;
        private ImageButton minusButton, plusButton;
        private TicketItem ticket;

        public TicketChildViewHolder(View itemView) {
            discountView = (TextView) itemView.findViewById(R.id.tv_dis);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            priceView = (TextView) itemView.findViewById(R.id.tv_price1);
            originalPriceView = (TextView) itemView.findViewById(R.id.tv_price2);
            memberPriceView = (TextView) itemView.findViewById(R.id.tv_mprice1);
            memberPriceLabelView = (TextView) itemView.findViewById(R.id.tv_mprice2);
            // Both price views are drawn with a strike-through line.
            priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            infoIcon1 = (ImageView) itemView.findViewById(R.id.iv_info1);
            infoIcon2 = (ImageView) itemView.findViewById(R.id.iv_info2);
            quantityView = (TextView) itemView.findViewById(R.id.tv_quantity);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
            minusButton = (ImageButton) itemView.findViewById(R.id.btn_minus);
            plusButton = (ImageButton) itemView.findViewById(R.id.btn_plus);
            bottomLayout = itemView.findViewById(R.id.re_btm);
            openInfoLayout = itemView.findViewById(R.id.openinfo_lyt);
            addPlusLayout = itemView.findViewById(R.id.add_plus_lyt);
            infoLayout = itemView.findViewById(R.id.info_lyt);

            // re_lay1 toggles the details, the bottom bar only collapses them, and minus and plus
            // change the count.
            View openInfoView = itemView.findViewById(R.id.re_lay1);
            openInfoView.setOnClickListener(this);
            bottomLayout.setOnClickListener(this);
            minusButton.setOnClickListener(this);
            plusButton.setOnClickListener(this);
        }

        public void bindTicket(TicketItem ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.re_lay1:
                    // Shows or hides the same four views getView sets from collapsed, then stores
                    // the new state so that a later rebind shows the same layout.
                    if (ticket.collapsed) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        addPlusLayout.setVisibility(View.VISIBLE);
                        openInfoLayout.setVisibility(View.VISIBLE);
                        infoLayout.setVisibility(View.GONE);
                        ticket.collapsed = false;
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                        addPlusLayout.setVisibility(View.GONE);
                        openInfoLayout.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                        ticket.collapsed = true;
                    }
                    break;
                // A tap on the bottom bar only collapses the details; it never expands them.
                case R.id.re_btm:
                    bottomLayout.setVisibility(View.GONE);
                    addPlusLayout.setVisibility(View.GONE);
                    openInfoLayout.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    ticket.collapsed = true;
                    break;
                case R.id.btn_minus:
                    // The count is read back from the quantity text, not from ticket.count;
                    // Integer.valueOf throws NumberFormatException if that text is not a plain
                    // integer. Example: text "1" gives quantity 1, the minus button is hidden,
                    // then the count becomes 0 and the text becomes "0".
                    int quantity = Integer.valueOf(quantityView.getText().toString());
                    if (quantity == 1) {
                        minusButton.setVisibility(View.GONE);
                    }
                    ticket.count = --quantity;
                    quantityView.setText("" + quantity);
                    // Reported only after the ticket's count and the text are updated.
                    if (listener != null) {
                        listener.onCountChanged(ticket, -1);
                    }
                    break;
                case R.id.btn_plus:
                    quantity = Integer.valueOf(quantityView.getText().toString());
                    // Going from 0 to 1 brings the minus button back. For example, "0" becomes 1,
                    // minus becomes visible and the text becomes "1".
                    if (quantity == 0) {
                        minusButton.setVisibility(View.VISIBLE);
                    }
                    ticket.count = ++quantity;
                    quantityView.setText("" + quantity);
                    if (listener != null) {
                        listener.onCountChanged(ticket, 1);
                    }
                    break;
            }
        }
    }

    /**
     * Data for one shop row: tickets are always shown and otherTickets sit behind the toggle. Both
     * lists start empty instead of null, which getView relies on when it calls
     * otherTickets.size().
     */
    public static class ShopGroup {
        public String name;
        public String address;
        public String minDiscount;
        public List<TicketItem> tickets = new ArrayList<TicketItem>();
        public List<TicketItem> otherTickets = new ArrayList<TicketItem>();

        /**
         * Starts true, which getView renders with the other-ticket list hidden.
         */
        public boolean expanded = true;

    }

    /**
     * Data for one ticket; count and collapsed are UI state that the row holder writes back.
     */
    public static class TicketItem {
        public long id;
        public int count = 0;
        public String desc;
        public double price;
        public String discount;
        public double memberPrice;
        public String info;
        public int type;
        /**
         * Starts true, so only the info layout shows until the row is tapped.
         */
        public boolean collapsed = true;
    }

}
