/*
 * Shows the user's usable parking tickets as a stack of overlapping cards. A pull-to-refresh runs
 * `requestTickets`, which asks for the whole list by user id. A successful response is wrapped
 * into `TicketItem`s, sorted by `TicketSorter`, rendered by `renderCards` and then cached. Each
 * card is filled by a `TicketCardHolder`, which also routes its clicks to the park dialog, the
 * ticket detail screen or the ticket's linked page. `onResume` starts a new refresh when the
 * app-wide `ticketsChanged` flag is set, or when more than 30 seconds have passed since the last
 * recorded resume or stop.
 */
package com.sydalix.park.siji.module.wallet;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.libs.util.DensityUtil;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseFragment;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.TicketSorter;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.module.main.TicketListAdapter.ParkItem;
import com.sydalix.park.siji.module.main.TicketListAdapter.TicketItem;
import com.sydalix.park.siji.net.QueryTicketListRes;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.widget.BottomRoundAngleImageView;
import com.sydalix.park.siji.widget.CardTextView;
import com.sydalix.park.siji.widget.ParkInfoDialog;
import com.handmark.pulltorefresh.widget.OnPtrLoadMoreListener;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//可用停车券
public class TicketListByUseabledFragment extends BaseFragment implements
		OnPtrLoadMoreListener, OnPtrRefreshListener {

	private PtrScrollView scrollView;
	/**
	 * Sorted list from the last successful response. `renderCards` and each holder's last-card
	 * check read it, so it must be assigned before `renderCards` runs.
	 */
	private List<TicketItem> tickets;	

	/**
	 * Set on creation, after a stale-data refresh and on stop; `onResume` measures the 30-second
	 * window from it.
	 */
	private long lastResumeTime;
	
	private View rootView;
	private ParkInfoDialog parkInfoDialog;

	private FrameLayout cardContainer;
	
	/**
	 * Card i gets `cardGap*i` of top padding. With 74dp, the third card (i=2) starts 148dp down.
	 */
	private int cardGap;//卡片间距
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page.setTotalRow(Integer.MAX_VALUE);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ticket_useable1,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		startRefresh();
		// Starting the clock here keeps the first `onResume` from treating freshly requested data
		// as stale.
		lastResumeTime = System.currentTimeMillis();
	}


	private void initViews(){
		scrollView = (PtrScrollView) rootView.findViewById(R.id.scrollView);
		scrollView.setOnPtrRefreshListener(this);
		scrollView.setLoadMoreLayout(false);
		//停车卡片容器
		cardContainer = (FrameLayout) rootView.findViewById(R.id.cardView);
		
		// The 74dp offset is converted to pixels for this screen's density.
		cardGap = DensityUtil.dip2px(getActivity(), 74);
	}
	
	private void startRefresh() {

		scrollView.refreshing();

	}

	private void showTickets(QueryTicketListRes res) {

		List<TicketItem> items=new ArrayList<TicketItem>();
		for (int i = 0; i < res.rows.size(); i++) {
			items.add(new TicketItem(res.rows.get(i)));
		}
		// Replaces the previous list entirely; `renderCards` then uses the new size.
		tickets = TicketSorter.sortTickets(items);
		
		renderCards(tickets.size());

	}
	
	/**
	 * 渲染卡片
	 */
	private void renderCards(int size){
		
		// Cleared first so that a re-render does not duplicate cards.
		cardContainer.removeAllViews();
		
		if(size==0){
			rootView.findViewById(R.id.lyt_empty).setVisibility(View.VISIBLE);
		}else{			
			rootView.findViewById(R.id.lyt_empty).setVisibility(View.GONE);
			for(int i=0;i<size;i++){				
				View cardView = LayoutInflater.from(getActivity()).inflate(R.layout.item_card_useabled,null);
				// 设置内边距
				cardView.setPadding(0, cardGap*i, 0, 0);
				bindCard(i,cardView,tickets.get(i));
				// Adding at index i keeps the child order the same as the ticket order, so later
				// tickets draw over earlier ones.
				cardContainer.addView(cardView, i);
			}
			cardContainer.invalidate();
		}
		
	}
	
	
	/**
	 * All binding happens in the constructor. The holder is not stored anywhere and lives on only
	 * as the click listener of its views.
	 */
	class TicketCardHolder implements android.view.View.OnClickListener {			
		private TicketItem ticket;
		private ParkItem park;		
		private int position;

		public View cardView;
		
		public CardTextView ticketTypeView;// 特殊券
		private TextView parkNameDescView;
		// 租用多个停车场，停车场名称旁显示“数量可用”描述，例如：（15家可用）
		public TextView rmbView;// ¥
		public TextView dateView;// 有效期
		public TextView totalNumView;// 停车张数
		public TextView ticketMoneyView;// 停车券金额
		public TextView parkNameView;
		public BottomRoundAngleImageView bottomImageView;
		public View useDescLayout;

		public TicketCardHolder(View rootView, int position,
				TicketItem ticketItem) {

			rootView.findViewById(R.id.rel_card).setOnClickListener(this);
			
			this.position = position;

			this.ticket = ticketItem;

			// `park` stays null for a ticket without parks, which selects the no-park branch
			// below.
			if (this.ticket.parks.size() > 0) {
				this.park = this.ticket.parks.get(0);
			}

			cardView = rootView.findViewById(R.id.rel_card);
			ticketTypeView = (CardTextView) rootView.findViewById(R.id.ic_ticket_type);
			parkNameDescView = (TextView) rootView.findViewById(R.id.tv_park_name_desc);
			parkNameDescView.setOnClickListener(this);
			
			
			rmbView = (TextView) rootView.findViewById(R.id.tv_rmb);
			dateView = (TextView) rootView.findViewById(R.id.tv_date);
			totalNumView = (TextView) rootView.findViewById(R.id.tv_total_num);
			ticketMoneyView = (TextView) rootView
					.findViewById(R.id.tv_ticket_money);
			parkNameView = (TextView) rootView.findViewById(R.id.tv_park_name);
			bottomImageView = (BottomRoundAngleImageView) rootView
					.findViewById(R.id.card_bottom2);
			useDescLayout = rootView.findViewById(R.id.lyt_use_desc);

			if (park != null) {
				// With several parks, the card shows a count such as "(3家可用)" and the ticket
				// description as its name. With exactly one park, `nearestParkIndex` must be 0 for
				// the lookup to succeed.
				if (this.ticket.parks.size() > 1) {
					parkNameDescView.setVisibility(View.VISIBLE);
					parkNameDescView.setText("("
							+ this.ticket.parks.size() + "家可用)");
					parkNameView.setText(this.ticket.description);								
				} else {
					parkNameView
							.setText(this.ticket.parks.get(this.ticket.nearestParkIndex).parkName);
				}
			} else {
				// With no park, a common coupon gets a generic label; otherwise the name is hidden
				// but still keeps its space.
				if (this.ticket.commonCoupon) {
					parkNameView.setText("通用停车券");
				} else {
					parkNameView.setVisibility(View.INVISIBLE);
				}
			}

					dateView.setText("有效期至"
							+ FormatUtil.formatDate(ticketItem.endDate,
									"yyyy-MM-dd"));
				totalNumView.setText(this.ticket.ticketCount + "张");

				// Header-only tickets hide the park count and date, switch the card background and
				// show `shopName` in the usage area.
				if(this.ticket.headerOnly==true){//仅有卡头
					parkNameDescView.setVisibility(View.GONE);
					dateView.setVisibility(View.GONE);
					
					cardView.setBackgroundResource(R.drawable.iv_no_active);

					//显示使用描述					
					useDescLayout.setVisibility(View.VISIBLE);					
					TextView useDetail=(TextView) rootView
							.findViewById(R.id.tv_use_desc);					
					useDetail.setText(this.ticket.shopName);
					
				}
				
				if(this.ticket.commonCoupon){
					
				}
				
				if(this.ticket.nightCoupon){
					ticketTypeView.setVisibility(View.VISIBLE);
				}
			
			TextUtil.setAdaptiveTextSize(ticketMoneyView, 28, 20, 2);
			// A price of exactly 999 hides the amount and the ¥ sign and shows the 通行券 badge
			// instead, styled by `headerOnly`. Any other price is shown as trimmed decimal text.
			if (ticketItem.price == 999) {
				rmbView.setVisibility(View.INVISIBLE);
				ticketMoneyView.setVisibility(View.INVISIBLE);
				ticketTypeView.setVisibility(View.VISIBLE);
				ticketTypeView.setText("通行券");
				
				if(this.ticket.headerOnly==true){//仅有卡头
					ticketTypeView.setBackgroundResource(R.drawable.ic_tongxing_act);
					ticketTypeView.setTextColor(Color.parseColor("#FFFFFF"));
				}else{					
					ticketTypeView.setBackgroundResource(R.drawable.ic_tongxing);
				}
				
			} else {
				ticketMoneyView.setText(FormatUtil
						.formatTrimmedDecimal(ticketItem.price));
			}
			// 点击图片跳转对应的URL地址
			if (position == tickets.size() - 1) {
				// 如果是最后一个位置显示图片
				bottomImageView.setOnClickListener(this);
				bottomImageView.setVisibility(View.VISIBLE);
				loadImage(bottomImageView, this.ticket.imageUrl);
			}
		
		}

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.tv_park_name_desc){
				showParkInfo(ticket);
			}else if(v.getId()==R.id.rel_card){
				// Taps are ignored while a refresh is running, since the cards are about to be
				// rebuilt.
				if (scrollView.isRefreshing()) {
					return;
				}
				startActivity(TicketInfoActivity.newIntent(getActivity(),
						ticket,true));
			}else if(v.getId()==R.id.card_bottom2){
				// An empty `useUrl` makes the image tap do nothing.
				if (!TextUtils.isEmpty(ticket.useUrl)) {
					startActivity(RechargeActivity.createIntent(getActivity(),
							ticket.useUrl, "详情"));
				}
			}
		}				
		
	}
	
	/**
	 * 
	 * @param bindPosition 绑定的位置
	 */
	private void bindCard(int bindPosition,View cardView,TicketItem item){
		new TicketCardHolder(cardView,bindPosition,item);
	}
	
	private void showParkInfo(TicketItem ticketItem){
    	
    	// Created once on first use and reused for every ticket.
    	if(parkInfoDialog==null){    		
    		parkInfoDialog = new ParkInfoDialog(getActivity());
    	}
    	parkInfoDialog.showParks(ticketItem);
    	
    }
	
	private void loadImage(ImageView v,String url) {
		
		// `RGB_565` uses half the memory of ARGB_8888 but drops alpha. A failed load or an empty
		// URL both show the default banner.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnFail(R.drawable.default_banner).showImageForEmptyUri(R.drawable.default_banner)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoader.getInstance().displayImage(url, v,options);
		
	}

	@Override
	public void onRefresh() {
		scrollView.setLastRefreshTime(new Date().getTime());
		// The page is reset, but the request itself carries only the user id.
		page.firstPage();
		requestTickets();
	}

	@Override
	public void onLoadMore() {
		page.nextPage();
		requestTickets();
	}

	@Override
	public void reload() {
		super.reload();
		scrollView.setRefreshing();
		scrollView.refreshing();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Nothing happens while a refresh is already running. The flag is cleared before
		// refreshing so each change triggers a single reload. Otherwise the stale branch applies:
		// a stop at t followed by a resume at t+31s refreshes, while a resume at t+29s does not.
		if (!scrollView.isRefreshing()) {
			if (App.getInstance().ticketsChanged) {
				App.getInstance().ticketsChanged = false;
				scrollView.refreshing();
			} else if (System.currentTimeMillis() - lastResumeTime > 30 * 1000) {
				if (!scrollView.isRefreshing()) {
					scrollView.setRefreshing();
					lastResumeTime = System.currentTimeMillis();
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Recording the stop time makes the 30-second window count from when the user left this
		// screen.
		lastResumeTime = System.currentTimeMillis();
	}

	private void requestTickets() {

		ApiClient.queryTicketList(UserSession.getUserId(), new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse res) {
				// The refresh indicator is ended before the outcome is checked, so it stops on
				// success and on both kinds of failure.
				scrollView.onRefreshComplete();
				QueryTicketListRes data = (QueryTicketListRes) res;
				if (data.isSuccess()) {
					showTickets(data);
					// Only successful responses are cached, and only after they have been
					// rendered.
					DataCache.saveTicketList(data);
				} else if (data.isNetworkError()) {
					showLoadFailed();
				} else {
					App.showToast(data.getLocalMessage());
				}
			}
		});
	}
	
	
}
