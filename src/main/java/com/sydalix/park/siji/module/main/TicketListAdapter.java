/*
 * Renders a ticket list in which each TicketItem picks one of three row layouts, and turns clicks
 * into calls on one OnTicketActionListener. getView sends headerOnly tickets to buildLeidaView,
 * tickets with zero or one park to buildGroupOneView and the rest to buildGroupTwoView, whose park
 * rows come from a nested ParkItemAdapter. The small listener classes capture a ticket, park or
 * position when the row is bound and pass it to the shared listener field; when that field is null
 * they do nothing. TicketItem and ParkItem copy a QueryTicketListRes row into flat Serializable
 * objects, and loadAdvertisement fetches an optional ad image through the Universal Image Loader
 * singleton.
 */
package com.sydalix.park.siji.module.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.text.EmptyViewHelper;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.net.QueryTicketListRes;
import com.sydalix.park.siji.widget.ListItemAdapter;
import com.sydalix.park.siji.widget.ListLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrivan.qcw.siji.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TicketListAdapter extends ListItemAdapter {

    private Context context;
    /**
     * Kept by reference, not copied. getCount treats a null list as empty, but getItem assumes the
     * list is non-null and the position is in range.
     */
    private List<TicketItem> ticketItems;

    /**
     * Shared by every click listener this adapter creates, including those on ParkItemAdapter
     * rows. It may be null, and then clicks are ignored.
     */
    private OnTicketActionListener listener;

    public TicketListAdapter(Context context, List<TicketItem> ticketItems, OnTicketActionListener listener) {
        this.context = context;
        this.ticketItems = ticketItems;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return ticketItems == null ? 0 : ticketItems.size();
    }

    public TicketItem getItem(int position) {
        return ticketItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketItem ticket = getItem(position);
        if (ticket.headerOnly) {
            return buildLeidaView(position, parent);
        }
        else if (ticket.parks.size() <= 1) {
            return buildGroupOneView(position, parent);
        }
        else {
            return buildGroupTwoView(position, parent);
        }
    }

    /**
     * Fills a content_leida_info row. Unlike the group rows, it always shows the ticket count and
     * adds the discount texts and an update icon that reports the row position.
     */
    public View buildLeidaView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_leida_info, null);
        LeidaHolder holder = new LeidaHolder(view);
        TicketItem ticket = getItem(position);
        // A ticket with no parks gives a null park, so the park name is blank and the use button
        // passes null to onParkUse.
        ParkItem park = ticket.parks.size() == 0 ? null : ticket.parks.get(0);
        TextUtil.setAdaptiveTextSize(holder.moneyView, 42f, 24f, 2);
        // a price of 999 marks a pass ticket instead of a money value
        if (ticket.price == 999) {
            holder.rmbView.setVisibility(View.INVISIBLE);
            holder.rmbView.setText("");
            holder.moneyView.setGravity(Gravity.BOTTOM);
            holder .moneyView.setText("通行券");
        } else {
            holder.rmbView.setVisibility(View.VISIBLE);
            holder.rmbView.setText("￥");
            holder.moneyView.setGravity(Gravity.BOTTOM);
            holder.moneyView.setText(FormatUtil.formatTrimmedDecimal(ticket.price));
        }

        if (!TextUtils.isEmpty(ticket.paidLabel)) {
            holder.paidView.setText(ticket.paidLabel);
            holder.paidView.setVisibility(View.VISIBLE);
        } else {
            holder.paidView.setVisibility(View.INVISIBLE);
        }
        holder.paidView.setVisibility(View.INVISIBLE);
        holder.totalNumView.setText(ticket.ticketCount + "张");
        holder.totalNumView.setText(ticket.ticketCount + "张");
        // Prefixed with 至 and formatted with year, unpadded month and unpadded day, unlike the
        // yyyy-MM-dd used by the group rows.
        holder.expiredDateView.setText("至"+FormatUtil.formatDate(ticket.endDate, "yyyy年M月d日"));
        // The shop name is wrapped in a <u> tag so that Html.fromHtml renders it underlined as a
        // clickable link to onTicketClick.
        holder.shopNameView.setText(Html.fromHtml("<u>"+ticket.shopName+"</u>"));
        holder.shopNameView.setOnClickListener(new TicketClickListener(ticket));
        holder.parkNameView.setText( park == null ? "" : park.parkName);
        holder.useButton.setOnClickListener(new ParkUseClickListener(ticket, park));
        // The position is captured now, so the callback gets the index of this row as it was when
        // the row was bound.
        holder.updateIconView.setOnClickListener(new PositionClickListener(position));
        holder.discountView.setText(ticket.discountText);
        holder.discountInfoView.setText(ticket.discountInfo);

        return view;
    }

    /**
     * Fills an item_ticket_group1 row for a ticket with zero or one park. The first park, or null,
     * is what both use buttons report.
     */
    public View buildGroupOneView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ticket_group1, null);
        GroupOneHolder holder = new GroupOneHolder(view);
        TicketItem ticket = getItem(position);
        ParkItem park = ticket.parks.size() == 0 ? null : ticket.parks.get(0);
        TextUtil.setAdaptiveTextSize(holder.moneyView, 42f, 24f, 2);
        // Same price branch as in buildLeidaView.
        if (ticket.price == 999) {
            holder.rmbView.setVisibility(View.INVISIBLE);
            holder.rmbView.setText("");
            holder.moneyView.setGravity(Gravity.BOTTOM);
            holder .moneyView.setText("通行券");
        } else {
            holder.rmbView.setVisibility(View.VISIBLE);
            holder.rmbView.setText("￥");
            holder.moneyView.setGravity(Gravity.BOTTOM);
            holder.moneyView.setText(FormatUtil.formatTrimmedDecimal(ticket.price));
        }
        // An ad ticket that is not a common coupon changes the row layout. The main use button and
        // park name are hidden, a usage line and the second header background are shown, and the
        // single park moves into its own sub-row with its own use button.
        if (!TextUtils.isEmpty(ticket.imageUrl) && !ticket.commonCoupon) {
            holder.useButton.setVisibility(View.INVISIBLE);
            holder.parkNameView.setVisibility(View.GONE);
            holder.useDescView.setVisibility(View.VISIBLE);
            holder.useDescView.setText("适用于1个停车场");
            holder.headLayout.setBackgroundResource(R.drawable.ticket_bg2);
            holder.parkLayout.setVisibility(View.VISIBLE);
            holder.parkItemNameView.setText( park == null ? "" : park.parkName);
            holder.parkItemUseButton.setOnClickListener(new ParkUseClickListener(ticket, park));
            // Status 5 switches the button label from 使用 to 查看. The same rule is applied to the
            // main button and to ParkItemAdapter rows.
            if (ticket.status == 5L) {
                holder.parkItemUseButton.setText("查看");
            }  else {
                holder.parkItemUseButton.setText("使用");
            }
            // loadAdvertisement checks imageUrl and commonCoupon again and also needs the ad view
            // to be GONE before it requests the image.
            loadAdvertisement(holder.adView, ticket);

        }

        if (!TextUtils.isEmpty(ticket.paidLabel)) {
            holder.paidView.setText(ticket.paidLabel);
            holder.paidView.setVisibility(View.VISIBLE);
        } else {
            holder.paidView.setVisibility(View.INVISIBLE);
        }
        // Common coupons show the description copied from coupParks instead of a park name. In the
        // ad branch above, parkNameView is GONE, so this text is set but not displayed.
        if (ticket.commonCoupon) {
            holder.parkNameView.setText(ticket.description);
        } else {
            holder.parkNameView.setText( park == null ? "" : park.parkName);
        }

        holder.expiredDateView.setText(FormatUtil.formatDate(ticket.endDate, "yyyy-MM-dd"));
        holder.shopNameView.setText(Html.fromHtml("<u>"+ticket.shopName+"</u>"));
        holder.shopNameView.setOnClickListener(new TicketClickListener(ticket));
        holder.totalNumView.setText(ticket.ticketCount + "张");
        // Example: ticketCount 1 hides the count, and 2 shows "2张". INVISIBLE keeps the view's
        // space, so the layout does not shift.
        holder.totalNumView.setVisibility(ticket.ticketCount > 1 ? View.VISIBLE : View.INVISIBLE);
        holder.useButton.setOnClickListener(new ParkUseClickListener(ticket, park));
        if (ticket.status == 5L) {
            holder.useButton.setText("查看");
        }  else {
            holder.useButton.setText("使用");
        }
        return view;
    }

    /**
     * Fills an item_ticket_group2 row for a ticket with two or more parks. The header always uses
     * the second background, the main use control is hidden, and each park gets its own row with a
     * use button.
     */
    public View buildGroupTwoView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ticket_group2, null);
        GroupTwoHolder holder = new GroupTwoHolder(view);
        TicketItem ticket = getItem(position);
        TextUtil.setAdaptiveTextSize(holder.moneyView, 42f, 24f, 2);
        holder.headLayout.setBackgroundResource(R.drawable.ticket_bg2);
        holder.useView.setVisibility(View.INVISIBLE);
        holder.useDescView.setVisibility(View.VISIBLE);
        holder.parkNameView.setVisibility(View.GONE);
        // Called for every multi-park ticket. Whether an image is actually requested is decided
        // inside loadAdvertisement.
        loadAdvertisement(holder.adView, ticket);
        if (ticket.price == 999) {
            holder.rmbView.setVisibility(View.INVISIBLE);
            holder.rmbView.setText("");
            holder.moneyView.setGravity(Gravity.BOTTOM);
            holder .moneyView.setText("通行券");
        } else {
            holder.rmbView.setVisibility(View.VISIBLE);
            holder.rmbView.setText("￥");
            holder.moneyView.setGravity(Gravity.BOTTOM);
            holder.moneyView.setText(FormatUtil.formatTrimmedDecimal(ticket.price));
        }

        if (!TextUtils.isEmpty(ticket.paidLabel)) {
            holder.paidView.setText(ticket.paidLabel);
            holder.paidView.setVisibility(View.VISIBLE);
        } else {
            holder.paidView.setVisibility(View.INVISIBLE);
        }
        if (ticket.commonCoupon) {
            holder.useDescView.setText(ticket.description);
        } else {
            // Example: a non-common ticket with three parks shows "适用于3个停车场".
            holder.useDescView.setText("适用于"+ticket.parks.size()+"个停车场");
        }
        holder.expiredDateView.setText(FormatUtil.formatDate(ticket.endDate, "yyyy-MM-dd"));
        holder.shopNameView.setText(Html.fromHtml("<u>"+ticket.shopName+"</u>"));
        holder.shopNameView.setOnClickListener(new TicketClickListener(ticket));
        holder.totalNumView.setText(ticket.ticketCount + "张");
        holder.totalNumView.setVisibility(ticket.ticketCount > 1 ? View.VISIBLE : View.INVISIBLE);
        // A new ParkItemAdapter is built for each bind and reads the ticket's parks list directly.
        ParkItemAdapter parkAdapter = new ParkItemAdapter(ticket);
        holder.parkListView.setAdapter(parkAdapter);

        return view;
    }

    /**
     * Requests the ad image only for a ticket that has an imageUrl and is not a common coupon, and
     * only while adView is GONE.
     */
    private void loadAdvertisement(final ImageView adView, final TicketItem ticket) {

        if (!TextUtils.isEmpty(ticket.imageUrl) && !ticket.commonCoupon && adView.getVisibility() == View.GONE) {

            // A URL that already contains "http" is used as it is. Otherwise it is treated as
            // relative and prefixed with the session's image base URL, so "/a.png" becomes the
            // base followed by "/a.png".
            String url = ticket.imageUrl.contains("http") ? ticket.imageUrl : UserSession.getImageBaseUrl() + ticket.imageUrl;

            // Images are cached in memory and on disk, default_banner is shown on failure or for
            // an empty URI, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnFail(R.drawable.default_banner)
                    .showImageForEmptyUri(R.drawable.default_banner)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            // The ad is made visible and clickable only in onLoadingComplete. A failed load
            // reports through onLoadingFailed instead, so the view stays hidden.
            ImageLoader.getInstance().displayImage(url, adView, options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    adView.setVisibility(View.VISIBLE);
                    adView.setOnClickListener(new UseClickListener(ticket));
                }
            });
        }
    }

    /**
     * Attached to the loaded ad image. It calls onUseClick only when the ticket has a non-empty
     * useUrl.
     */
    class UseClickListener implements View.OnClickListener {
        private TicketItem ticket;

        public UseClickListener(TicketItem ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onClick(View v) {
            if (ticket != null && !TextUtils.isEmpty(ticket.useUrl)) {
                if (listener != null) {
                    listener.onUseClick(ticket);
                }
            }
        }
    }

    /**
     * Bound to the update icon of headerOnly rows.
     */
    class PositionClickListener implements View.OnClickListener {
        private int position;

        public PositionClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onPositionClick(position);
            }
        }
    }

    /**
     * Bound to the underlined shop name on every row type.
     */
    class TicketClickListener implements View.OnClickListener {
        private TicketItem ticket;

        public TicketClickListener(TicketItem ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onTicketClick(ticket);
            }
        }
    }

    /**
     * Bound to every use button. park may be null when the ticket has no parks.
     */
    class ParkUseClickListener implements View.OnClickListener {
        private TicketItem ticket;
        private ParkItem park;

        public ParkUseClickListener(TicketItem ticket, ParkItem park) {
            this.ticket = ticket;
            this.park = park;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onParkUse(ticket, park);
            }
        }
    }

    /**
     * Looks up the views of one item_ticket_group2 row once, right after inflation. The casts must
     * match the view types in that layout.
     */
    class GroupTwoHolder {
        private TextView rmbView;
        private TextView moneyView;
        private TextView paidView;
        private TextView useDescView;
        private TextView parkNameView;
        private TextView expiredDateView;
        private TextView shopNameView;
        private TextView totalNumView;
        private View useView;
        private ImageView adView;
        private ListLinearLayout parkListView;
        private View headLayout;

        public GroupTwoHolder(View view) {
            rmbView = (TextView) view.findViewById(R.id.tv_rmb);
            moneyView = (TextView) view.findViewById(R.id.tv_ticket_money);
            paidView = (TextView) view.findViewById(R.id.tv_is_payed);
            useDescView = (TextView) view.findViewById(R.id.tv_use_desc);
            expiredDateView = (TextView) view.findViewById(R.id.tv_expired_date);
            shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
            totalNumView = (TextView) view.findViewById(R.id.tv_total_num);
            parkListView = (ListLinearLayout) view.findViewById(R.id.lv_child);
            parkNameView = (TextView) view.findViewById(R.id.tv_park_name);
            headLayout = view.findViewById(R.id.layout_head_item);
            // Typed as a plain View because only its visibility is changed.
            useView = view.findViewById(R.id.btn_use);
            adView = (ImageView) view.findViewById(R.id.iv_ad);
        }
    }

    /**
     * Besides the main row views, it holds the single-park sub-row (parkLayout, parkItemNameView,
     * parkItemUseButton), which is filled only for ad tickets.
     */
    class GroupOneHolder {
        private TextView rmbView;
        private TextView moneyView;
        private TextView paidView;
        private TextView parkNameView;
        private TextView expiredDateView;
        private TextView shopNameView;
        private TextView totalNumView;
        private Button useButton;
        private ImageView adView;
        private TextView useDescView;
        private TextView parkItemNameView;
        private Button parkItemUseButton;
        private View parkLayout;
        private View headLayout;

        public GroupOneHolder(View view) {
            rmbView = (TextView) view.findViewById(R.id.tv_rmb);
            moneyView = (TextView) view.findViewById(R.id.tv_ticket_money);
            paidView = (TextView) view.findViewById(R.id.tv_is_payed);
            parkNameView = (TextView) view.findViewById(R.id.tv_park_name);
            expiredDateView = (TextView) view.findViewById(R.id.tv_expired_date);
            shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
            totalNumView = (TextView) view.findViewById(R.id.tv_total_num);
            useButton = (Button) view.findViewById(R.id.btn_use);
            useDescView = (TextView) view.findViewById(R.id.tv_use_desc);
            adView = (ImageView) view.findViewById(R.id.iv_ad);
            parkItemNameView = (TextView) view.findViewById(R.id.tv_park_name_item);
            parkItemUseButton = (Button) view.findViewById(R.id.btn_use_item);
            parkLayout = view.findViewById(R.id.layout_park_item);
            headLayout = view.findViewById(R.id.layout_head_item);
        }
    }

    /**
     * Stored as the tag of a recycled park row so that later binds can skip findViewById.
     */
    class ParkItemHolder {
        private TextView parkNameView;
        private Button useButton;

        public ParkItemHolder(View view) {
            parkNameView = (TextView) view.findViewById(R.id.tv_park_name_item);
            useButton = (Button) view.findViewById(R.id.btn_use_item);
        }
    }

    /**
     * Lists the parks of one ticket inside a group-two row. Every row uses the same layout, so
     * this adapter, unlike the outer one, recycles convertView.
     */
    class ParkItemAdapter extends ListItemAdapter {
        private TicketItem ticket;

        public ParkItemAdapter(TicketItem ticket) {
            this.ticket = ticket;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null ticket or park list. getItem relies on getCount for its range
            // and does not check for null.
            return ticket == null || ticket.parks == null ? 0 : ticket.parks.size();
        }

        public ParkItem getItem(int position) {
            return ticket.parks.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ParkItemHolder holder = null;
            // A new row gets its holder stored as the tag, and a recycled row gets its holder back
            // from that tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_ticket_child, null);
                holder = new ParkItemHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ParkItemHolder) convertView.getTag();
            }

            ParkItem park = getItem(position);
            // Example: with three parks, position 2 gets list_item_on_bottom and positions 0 and 1
            // get list_item_on_center.
            EmptyViewHelper.setBackground(view, position == getCount() - 1 ?
                    R.drawable.list_item_on_bottom : R.drawable.list_item_on_center);
            holder.parkNameView.setText(TextUtil.ellipsizeText( park.parkName) );
            holder.useButton.setOnClickListener(new ParkUseClickListener(ticket, park));
            // The ticket's status decides the label for all park rows of that ticket.
            if (ticket.status == 5L) {
                holder.useButton.setText("查看");
            }  else {
                holder.useButton.setText("使用");
            }
            return view;
        }
    }

    /**
     * Looks up the views of a content_leida_info row once.
     */
    class LeidaHolder {
        private TextView rmbView;
        private TextView moneyView;
        private TextView paidView;
        private TextView parkNameView;
        private TextView expiredDateView;
        private TextView shopNameView;
        private TextView useDescView;
        private TextView totalNumView;
        private TextView discountView;
        private TextView discountInfoView;
        private TextView topDiscountView;
        private ImageView updateIconView;
        private Button useButton;

        public LeidaHolder(View view) {
            rmbView = (TextView) view.findViewById(R.id.tv_rmb);
            moneyView = (TextView) view.findViewById(R.id.tv_ticket_money);
            paidView = (TextView) view.findViewById(R.id.tv_is_payed);
            parkNameView = (TextView) view.findViewById(R.id.tv_park_name);
            expiredDateView = (TextView) view.findViewById(R.id.tv_expired_date);
            shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
            useDescView = (TextView) view.findViewById(R.id.tv_use_desc);
            totalNumView = (TextView) view.findViewById(R.id.tv_total_num);
            discountView = (TextView) view.findViewById(R.id.tv_discount);
            discountInfoView = (TextView) view.findViewById(R.id.tv_discount_info);
            topDiscountView = (TextView) view.findViewById(R.id.tv_top_discount);
            // Hidden as soon as the row is built. Nothing in this class shows it again.
            topDiscountView.setVisibility(View.GONE);
            updateIconView = (ImageView) view.findViewById(R.id.iv_update);
            useButton = (Button) view.findViewById(R.id.btn_use);
        }
    }

    /**
     * onTicketClick comes from the shop name, onParkUse from any use button, onUseClick from a
     * loaded ad image, and onPositionClick from the update icon of headerOnly rows.
     */
    public interface OnTicketActionListener {
        void onTicketClick(TicketItem ticket);
        void onParkUse(TicketItem ticket, ParkItem park);
        void onUseClick(TicketItem ticket);
        void onPositionClick(int position);
    }

    /**
     * One row of the list, flattened from a QueryTicketListRes row. Serializable fields include
     * the Date and the ParkItem list, so ParkItem must stay Serializable too.
     */
    public static class TicketItem implements Serializable {

        public long id;
        public double price;
        public String description;
        public Date endDate;
        public long status;
        public long typeId;
        public String shopName;
        public String paidLabel;
        /**
         * Starts as an empty list, so the size checks in getView and the build methods work when
         * the response had no park list.
         */
        public List<ParkItem> parks = new ArrayList<>();
        public boolean payable;
        /**
         * The constructor never sets this, so each ticket counts as 1 unless other code changes
         * it.
         */
        public int ticketCount = 1;
        public int nearestParkIndex = 0; // 最近的停车场在 parks 中的下标 (TicketSorter 设置)
        public boolean selected = false;
        public String discountInfo;
        public String discountText;
        public String useTime;
        public long shopId;
        public long recordId;
        public boolean autoHw;
        public boolean nightCoupon;
        public boolean commonCoupon;
        public boolean headerOnly;
        public int kind;
        public int quota;
        public long tradeId;
        public int visitedIndex;
        public float distance;
        public String imageUrl;
        public String useUrl;
        public int type;
        public long advId;
        public String couponCode;

        /**
         * Copies fields one by one. kind, quota, visitedIndex, distance, selected and
         * nearestParkIndex are left at their defaults.
         */
        public TicketItem(QueryTicketListRes.Rows ticket) {
            this.id = ticket.couponId;
            this.price = ticket.money;
            this.endDate = ticket.expireDate;
            this.status = ticket.useStatus;
            this.typeId = ticket.type;

            // payable is the inverse of the response's isCoupon flag.
            this.payable = !ticket.isCoupon;
            this.description = ticket.coupParks;
            this.shopName = ticket.businessName;

            this.discountInfo = ticket.useCondition;
            this.discountText = ticket.psRemark;
            this.useTime = ticket.useTime;
            this.recordId = ticket.recordId;
            this.autoHw = ticket.isAutoHw;
            this.nightCoupon = ticket.isNightCoupon;
            this.commonCoupon = ticket.isCommonCoupon;
            // isActivatableCoupon becomes headerOnly, which routes the ticket to buildLeidaView.
            this.headerOnly = ticket.isActivatableCoupon;
            this.shopId = ticket.bid;

            // Parks are copied in response order. The first one is what the single-park layouts
            // display and report.
            if (ticket.parkList != null) {
                for (int i = 0; i < ticket.parkList.size(); i++) {
                    ParkItem item = new ParkItem(ticket.parkList.get(i));
                    parks.add(item);
                }
            }
            this.tradeId = ticket.tradeId;
            this.imageUrl = ticket.advTitleImg;
            this.useUrl = ticket.templateUrl;
            this.type = ticket.advType;
            this.advId = ticket.advId;
            this.couponCode = ticket.couponsNum;
        }
    }

    /**
     * One park a ticket can be used at, copied from a ParkList entry of the response.
     */
    public static class ParkItem  implements Serializable {
        public long id;
        public long parkId;
        public String parkName;
        public double latitude;
        public double longitude;
        public String address;

        public ParkItem(QueryTicketListRes.Rows.ParkList parkList) {
            // parkId takes the response's pakId and id takes its parkId, so the two must not be
            // confused when matching parks.
            parkId = parkList.pakId;
            parkName = parkList.parkName;
            id = parkList.parkId;
            // Coordinates are parsed only when the response's longitude text is non-empty,
            // otherwise both stay 0.0. Double.parseDouble throws NumberFormatException on
            // non-numeric text.
            if (!TextUtils.isEmpty(parkList.longitude)) {
                latitude = Double.parseDouble(parkList.longitude);
                longitude = Double.parseDouble(parkList.latitude);
            }
            address = parkList.address;
        }
    }
}
