/*
 * Shows expired tickets as a stack of overlapping cards inside a pull-to-refresh scroll view, with
 * no load-more. A refresh resets the page and requests the expired list; a successful response is
 * wrapped into TicketListAdapter items, sorted by TicketSorter, stored in tickets and rendered as
 * one inflated card per ticket. Each card is bound by a TicketCardHolder that fills its texts by
 * ticket type and listens for taps on the card, the park-count label and the bottom image. Only
 * the last card has its bottom image made visible and loaded with ImageLoader.
 */
package com.sydalix.park.siji.module.user;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.libs.util.DensityUtil;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseFragment;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.TicketSorter;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.main.TicketListAdapter;
import com.sydalix.park.siji.net.QueryTicketListRes;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.widget.BottomRoundAngleImageView;
import com.sydalix.park.siji.widget.CardTextView;
import com.sydalix.park.siji.widget.ParkInfoDialog;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TicketListByExpiredFragment extends BaseFragment implements OnPtrRefreshListener {
    /**
     * Vertical step between stacked cards in pixels, computed from 74dp in initViews once the
     * activity exists.
     */
    private int cardGap;
    private PtrScrollView scrollView;
    private FrameLayout cardContainer;
    private List<View> cardViews = new ArrayList<View>();
    private List<TicketListAdapter.TicketItem> tickets;
    private ParkInfoDialog parkInfoDialog;
    /**
     * Kept from createContentView because initViews, which runs later in onActivityCreated, looks
     * up child views from it.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page.setTotalRow(Integer.MAX_VALUE);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_ticket_list1, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before startRefresh so scrollView and cardContainer are set when the
        // refresh starts.
        initViews();
        startRefresh();
    }

    private void initViews() {
        scrollView = (PtrScrollView) rootView.findViewById(R.id.scrollView);
        scrollView.setOnPtrRefreshListener(this);
        // This fragment never calls nextPage, so each request is for the first page and no footer
        // is needed.
        scrollView.setLoadMoreLayout(false);
        cardContainer = (FrameLayout) rootView.findViewById(R.id.cardView);
        cardGap = DensityUtil.dpToPx(getActivity(), 74);
    }

    private void startRefresh() {
        // 停车券列表显示
        scrollView.refreshing();
    }

    private void showTickets(QueryTicketListRes res) {
        List<TicketListAdapter.TicketItem> items = new ArrayList<>();
        for (int i = 0; i < res.rows.size(); i++) {
            items.add(new TicketListAdapter.TicketItem(res.rows.get(i)));
        }
        // tickets must be assigned before renderCards, because each TicketCardHolder compares its
        // position with tickets.size() to find the last card.
        this.tickets = TicketSorter.sortTickets(items);
        renderCards(tickets.size());
    }


    private void renderCards(int cardCount) {
        // Old cards are removed first so a refresh replaces the stack instead of adding to it;
        // zero tickets leaves the container empty and shows the empty layout.
        cardViews.clear();
        cardContainer.removeAllViews();

        if (cardCount == 0) {
            rootView.findViewById(R.id.lyt_empty).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.lyt_empty).setVisibility(View.GONE);
        }
        for (int i = 0; i < cardCount; ++i) {
            View cardView = LayoutInflater.from(getActivity()).inflate(R.layout.item_card_expired, null); //内层布局
            // Each card is shifted down by its index times cardGap inside the FrameLayout, so
            // cards overlap and later ones draw over earlier ones. Example: the third card (i = 2)
            // starts 148dp below the top.
            cardView.setPadding(0, cardGap * i, 0, 0);
            bindCard(i, cardView, tickets.get(i));
            cardViews.add(cardView);
            // The insertion index equals the loop index, keeping child order the same as the
            // sorted ticket order.
            cardContainer.addView(cardView, i);
        }
        cardContainer.invalidate();
    }

    private void bindCard(int position, View cardView, TicketListAdapter.TicketItem ticket) {
        // The holder needs no field: the card's views keep it as their click listener, which keeps
        // it reachable.
        new TicketCardHolder(cardView, position, ticket);
    }

    class TicketCardHolder implements View.OnClickListener {
        private TicketListAdapter.TicketItem ticket;
        private TicketListAdapter.ParkItem parkItem;
        private TextView parkNameDescView;
        private BottomRoundAngleImageView bottomImageView;
        private TextView parkNameView;
        private TextView rmbView;
        private TextView dateView;
        private TextView totalNumView;
        private TextView moneyView;
        private Button useButton;
        private View useDescLayout;
        private int position;
        private CardTextView ticketTypeView;


        public TicketCardHolder(View cardView, int position, TicketListAdapter.TicketItem ticket) {
            cardView.findViewById(R.id.rel_card).setOnClickListener(this);
            this.position = position;
            this.ticket = ticket;

            // parkItem stays null for a ticket with no parks, which selects the no-park branch
            // below.
            if (this.ticket.parks.size() > 0) {
                parkItem = this.ticket.parks.get(0);
            }
            ticketTypeView = (CardTextView) cardView.findViewById(R.id.ic_ticket_type);
            parkNameDescView = (TextView) cardView.findViewById(R.id.tv_park_name_desc);
            parkNameDescView.setOnClickListener(this);
            rmbView = (TextView) cardView.findViewById(R.id.tv_rmb);
            dateView = (TextView) cardView.findViewById(R.id.tv_date);
            totalNumView = (TextView) cardView.findViewById(R.id.tv_total_num);
            moneyView = (TextView) cardView.findViewById(R.id.tv_ticket_money);
            parkNameView = (TextView) cardView.findViewById(R.id.tv_park_name);
            useButton = (Button) cardView.findViewById(R.id.btn_use);

            // 底部图片
            bottomImageView = (BottomRoundAngleImageView) cardView.findViewById(R.id.card_bottom2);
            bottomImageView.setOnClickListener(this);


            useDescLayout = cardView.findViewById(R.id.lyt_use_desc);

            // 停车场描述
            if (parkItem != null) {
                // More than one park shows the count label and the ticket's description as the
                // name; exactly one park shows that park's name through nearestParkIndex, which
                // must then be 0 to stay in range.
                if (this.ticket.parks.size() > 1) {
                    // 多家
                    parkNameDescView.setVisibility(View.VISIBLE);
                    parkNameDescView.setText("(" + this.ticket.parks.size()
                            + "家可用)");
                    parkNameView.setText(this.ticket.description);
                } else {
                    parkNameView
                            .setText(this.ticket.parks.get(this.ticket.nearestParkIndex).parkName);
                }
            } else {
                // Without parks, a common coupon gets a fixed label and any other ticket hides the
                // name while keeping its space.
                if (this.ticket.commonCoupon) {
                    parkNameView.setText("通用停车券");
                } else {
                    parkNameView.setVisibility(View.INVISIBLE);
                }
            }

            // 日期
            dateView.setText("有效期至"
                    + FormatUtil.formatDate(this.ticket.endDate, "yyyy-MM-dd"));

            // 优惠券张数
            totalNumView.setText(this.ticket.ticketCount + "张");

            // Runs after the park block so it overrides the count label made visible there,
            // replacing label and date with the shop name in grey in the use-description area.
            if (this.ticket.headerOnly) {
                parkNameDescView.setVisibility(View.GONE);
                dateView.setVisibility(View.GONE);
                useDescLayout.setVisibility(View.VISIBLE);
                ((TextView) cardView.findViewById(R.id.tv_use_desc)).setText(this.ticket.shopName);
                ((TextView) cardView.findViewById(R.id.tv_use_desc)).setTextColor(Color.parseColor("#808080"));
            }

            if (this.ticket.commonCoupon) {
            }

            // 可否使用
            if (this.ticket.nightCoupon) {
                // Night coupons show the type badge; header-only ones get the active background
                // and white text, the rest only a grey text color.
                ticketTypeView.setVisibility(View.VISIBLE);
                if (this.ticket.headerOnly) {
                    ticketTypeView.setBackgroundResource(R.drawable.ic_tongxing_act);
                    ticketTypeView.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    ticketTypeView.setTextColor(Color.parseColor("#b2b2b2"));
                }
            }

            TextUtil.setAdaptiveTextSize(moneyView, 28, 20, 2);
            // 优惠券金额
            if (ticket.price == 999) {
                // 通行券
                rmbView.setVisibility(View.INVISIBLE);
                // A price of exactly 999 hides both amount views and sets the badge to the fixed
                // 通行券 label; since this runs after the night-coupon block, it overrides that
                // badge's text and background. Any other price is formatted into moneyView.
                moneyView.setVisibility(View.INVISIBLE);
                ticketTypeView.setVisibility(View.VISIBLE);
                ticketTypeView.setText("通行券");
                if (this.ticket.headerOnly) {
                    ticketTypeView.setBackgroundResource(R.drawable.ic_tongxing_act);
                    ticketTypeView.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    ticketTypeView.setBackgroundResource(R.drawable.ic_tongxing);
                }
            } else {
                moneyView.setText(FormatUtil
                        .formatTrimmedDecimal(ticket.price));
            }

            // 最底部图片加载
            if (this.position == tickets.size() - 1) {
                // Only the card at the last index of tickets makes the bottom image visible and
                // loads it; the other cards leave it as the layout defines.
                bottomImageView.setOnClickListener(this);
                bottomImageView.setVisibility(View.VISIBLE);
                loadImage(bottomImageView, this.ticket.imageUrl);
            }
        }

        @Override
        public void onClick(View v) {
            // A tap on the park-count label opens the park list dialog for this card's ticket.
            if (v.getId() == R.id.tv_park_name_desc) {
                showParkInfo(ticket);
            } else if (v.getId() == R.id.rel_card) {
                if (!scrollView.isRefreshing()) {
                }
            } else if (v.getId() == R.id.card_bottom2) {
            }
        }
    }

    private void showParkInfo(TicketListAdapter.TicketItem ticket) {
        // The dialog is created once on first use and reused for later tickets.
        if (parkInfoDialog == null) {
            parkInfoDialog = new ParkInfoDialog(getActivity());
        }
        parkInfoDialog.showParks(ticket);
    }

    private void loadImage(ImageView imageView, String url) {

        // Built on each call: images are cached in memory and on disk, default_banner covers a
        // failed load or an empty URL, and RGB_565 stores two bytes per pixel without alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.default_banner)
                .showImageForEmptyUri(R.drawable.default_banner).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    @Override
    public void onRefresh() {
        scrollView.setLastRefreshTime(new Date().getTime());
        // Resets to the first page before requesting, so every response replaces the whole card
        // stack.
        page.firstPage();
        requestTickets();
    }

    @Override
    public void reload() {
        super.reload();
        scrollView.setRefreshing();
        // After the base class's reload, the scroll view is put back into its refreshing state.
        scrollView.refreshing();
    }

    private void requestTickets() {
        ApiClient.queryTicketPageListByExpired(UserSession.getUserId(), page,
                new ResponseCallback() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        // The refresh indicator stops before the result is checked, so it ends on
                        // every outcome; a network error shows the load-failed state and other
                        // failures show the response's local message as a toast.
                        scrollView.onRefreshComplete();
                        QueryTicketListRes res = (QueryTicketListRes) response;

                        if (res.isSuccess()) {
                            showTickets(res);
                        } else if (res.isNetworkError()) {
                            showLoadFailed();
                        } else {
                            App.showToast(res.getLocalMessage());
                        }
                    }
                });

    }

}
