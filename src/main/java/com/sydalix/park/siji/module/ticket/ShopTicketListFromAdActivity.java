/*
 * Lists shop parking tickets for the query parameters an ad passes in, with pull-to-refresh and
 * load-more paging, and lets the user buy several tickets in one order. Each query result is
 * mapped into adapter TicketInfo items. A refresh replaces the adapter and resets the totals,
 * while load-more appends to it. The adapter reports the selected total money and quantity through
 * its listener, and submitOrder builds one coupon row per selected ticket, taking the amount from
 * the displayed total.
 */
package com.sydalix.park.siji.module.ticket;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.config.AppConfig.PayResultListener;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.PayManager;
import com.sydalix.park.siji.data.PayManager.PayCallback;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.pay.PayChannel.PayChannelItem;
import com.sydalix.park.siji.module.pay.PaySuccessDialog;
import com.sydalix.park.siji.module.pay.PayTypeDialog;
import com.sydalix.park.siji.module.pay.PayTypeDialog.OnPayTypeSelectedListener;
import com.sydalix.park.siji.module.ticket.ShopTicketListAdapter.OnSelectionChangedListener;
import com.sydalix.park.siji.module.ticket.ShopTicketListAdapter.TicketInfo;
import com.sydalix.park.siji.net.PrepayBuyShopTicketReq;
import com.sydalix.park.siji.net.QueryShopTicketFromAdRes;
import com.sydalix.park.siji.text.EmptyViewHelper;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.UrlParamParser;
import com.sydalix.park.siji.widget.EmptyView;
import com.sydalix.park.siji.widget.HeaderBar;
import com.handmark.pulltorefresh.widget.OnPtrLoadMoreListener;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.PtrListView;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 从广告栏进入的停车券列表页面
 */
public class ShopTicketListFromAdActivity extends BaseActivity implements OnClickListener,
		OnPtrLoadMoreListener, OnPtrRefreshListener {
	private PtrListView listView;
	private ShopTicketListAdapter ticketAdapter;
	private TextView totalMoneyView;
	private TextView totalNumView;
	private PayTypeDialog payDialog;
	private long payType;

	/**
	 * Parsed once in onCreate from the ad_params query string and sent unchanged with every page
	 * request.
	 */
	private Map<String, String> adParams;

	/**
	 * 1为刷新, 2为加载更多
	 */
	private int pageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_ticket_list_from_ad);

		// Params are parsed before initViews and loadFirstPage so any query has them.
		parseAdParams();
		payType = UserSession.getPayType();
		initViews();
		loadFirstPage();
	}

	/**
	 * 解析广告参数
	 */
	private void parseAdParams() {
		String adParamsString = getIntent().getStringExtra("ad_params");
		adParams = UrlParamParser.parseQuery(adParamsString);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		HeaderBar.create(this);

		listView = (PtrListView) findViewById(R.id.listView);
		totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
		totalNumView = (TextView) findViewById(R.id.tv_total_num);

		listView.setOnPtrRefreshListener(this);
		listView.setOnPtrLoadMoreListener(this);
	}

	/**
	 * 加载第一页
	 */
	private void loadFirstPage() {
		// Puts the list into its refreshing state; queries are issued from onRefresh, onLoadMore
		// and reload.
		listView.refreshing();
		updatePayIcon();
	}

	@Override
	public void reload() {
		super.reload();
		// Repeats the query for the current page and pageType.
		queryTickets();
	}

	/**
	 * 按当前支付方式设置图标
	 */
	private void updatePayIcon() {
		long type = UserSession.getPayType();
		if (type == 1) {
			updatePayView(R.drawable.icon_weixin_pay, R.string.pay_by_weixin);
		} else if (type == 2) {
			updatePayView(R.drawable.ic_pay_channel_alipay, R.string.pay_by_alipay);
		} else if (type == 5) {
			updatePayView(R.drawable.ic_wallet, R.string.pay_by_change);
		}
	}

	private void updatePayView(int iconRes, int textRes) {
		ImageView imageView = (ImageView) findViewById(R.id.iv_pay_type);
		imageView.setImageResource(iconRes);

		TextView textView = (TextView) findViewById(R.id.tv_pay_type);
		textView.setText(textRes);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyt_pay_type:
			showPayDialog();
			break;
		case R.id.btn_pay:
			submitOrder();
			break;
		}
	}

	/**
	 * 获取停车券列表
	 */
	private void queryTickets() {
		ApiClient.queryShopTicketFromAd(adParams, page, new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse response) {
				// Stopped before checking the result, so the refresh indicator ends on failure
				// too.
				listView.onRefreshComplete();

				QueryShopTicketFromAdRes res = (QueryShopTicketFromAdRes) response;
				if (res.isSuccess()) {
					// The empty view is attached once, only when no view is set yet and this page
					// has no rows.
					if (listView.getEmptyView() == null && res.rows.size() <= 0) {
						EmptyViewHelper.setEmptyView(listView, new EmptyView(ShopTicketListFromAdActivity.this, "查询不到停车券"));
					}
					showTickets(res);
				} else if (res.isNetworkError()) {
					// Network errors get the load-failed screen; other failures only get a toast
					// with the response's local message.
					showLoadFailed();
				} else {
					App.showToast(res.getLocalMessage());
				}
			}
		});
	}

	private void showTickets(QueryShopTicketFromAdRes res) {
		List<TicketInfo> tickets = new ArrayList<TicketInfo>();
		for (QueryShopTicketFromAdRes.Rows item : res.rows) {
			TicketInfo ticketInfo = new TicketInfo();
			ticketInfo.id = item.couponId;
			ticketInfo.ticketMoney = item.money;
			ticketInfo.currency = item.couponTitle;
			ticketInfo.parkName = item.parkName;
			ticketInfo.desc = item.couponRemark;
			ticketInfo.memberPrice = item.disMoney; // 会员价
			ticketInfo.price = item.lisMoney;
			ticketInfo.distance = item.distanceDesc;
			ticketInfo.buyCount = item.fullCount;
			ticketInfo.giftCount = item.sendCount;
			// Every fetched ticket starts unselected, with quantity 0.
			ticketInfo.quantity = 0;

			tickets.add(ticketInfo);
		}

		// Load-more stays available only while the response says more pages exist.
		listView.setLoadMoreLayout(res.hasNext);

		// A refresh (pageType 1) builds a new adapter, dropping earlier items and selections, and
		// so does the first result when no adapter exists yet even though pageType is still 0;
		// load-more appends to the current one.
		if (ticketAdapter == null || pageType == 1) {
			ticketAdapter = new ShopTicketListAdapter(this, tickets);

			ticketAdapter.setOnSelectionChangedListener(new OnSelectionChangedListener() {
				@Override
				public void onSelectionChanged(TicketInfo info, double selectedTotalMoney, int selectedTotalQuantity) {
					// Shows the totals the adapter reports; a zero quantity clears the count label
					// rather than showing (0).
					totalMoneyView.setText(FormatUtil.formatTrimmedDecimal(selectedTotalMoney));

					if (selectedTotalQuantity > 0) {
						totalNumView.setText("(" + String.valueOf(selectedTotalQuantity) + ")");
					} else {
						totalNumView.setText(null);
					}
				}
			});

			listView.setAdapter(ticketAdapter);
		} else {
			ticketAdapter.addTickets(tickets);
			ticketAdapter.notifyDataSetChanged();
		}

		// After a refresh the totals return to 0 to match the new, unselected adapter.
		if (pageType == 1) {
			totalMoneyView.setText("0");
			totalNumView.setText(null);
		}
	}

	/**
	 * 选择支付方式
	 */
	private void showPayDialog() {
		if (payDialog == null) {
			payDialog = new PayTypeDialog(this);
			payDialog.setOnPayTypeListener(new OnPayTypeSelectedListener() {
				@Override
				public void onPayTypeSelected(PayChannelItem selectedItem) {
					payType = selectedItem.type;

					updatePayView(selectedItem.iconRes, selectedItem.textRes);
				}
			});
		}
		payDialog.show();
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// No adapter means no page has loaded yet, so nothing can be selected.
		if (ticketAdapter == null) {
			App.showToast("暂未选择券");
			return;
		}

		List<TicketInfo> selectedTickets = ticketAdapter.getSelectedTickets();
		if (selectedTickets.size() == 0) {
			App.showToast("请选择要购买的张数");
			return;
		}

		final PrepayBuyShopTicketReq request = new PrepayBuyShopTicketReq();
		request.userId = UserSession.getUserId();
		for (TicketInfo item : selectedTickets) {
			PrepayBuyShopTicketReq.CouponRows row = new PrepayBuyShopTicketReq.CouponRows();
			row.couponId = item.id;
			// One row per selected ticket, carrying that ticket's chosen quantity.
			row.count = item.quantity;
			request.coupons.add(row);
		}
		// The amount comes from the displayed total, so it must match the adapter's last reported
		// sum and parse as a number.
		request.payMoney = Double.parseDouble(totalMoneyView.getText().toString());
		request.type = payType;

		// Registered before paying: code 1 from AppConfig shows success, 2 shows a toast, and
		// other codes are ignored; types 2 and 5 get success from the pay callback below instead.
		AppConfig.getInstance(this).setPayResultListener(new PayResultListener() {
			@Override
			public void onPayResult(int errCode) {
				if (errCode != -1) {
					if (errCode == 1) {
						showSuccessDialog();
					} else if (errCode == 2) {
						App.showToast("微信支付发生错误");
					}
				}
			}
		});

		PayManager.pay(this, request, new PayCallback() {
			@Override
			public void onResult(boolean success, BaseResponse response) {
				if (success) {
					if (request.type == 2 || request.type == 5) {
						showSuccessDialog();
					}
				}
			}
		});
	}

	private void showSuccessDialog() {
		PaySuccessDialog dialog = new PaySuccessDialog(this);
		dialog.setOnConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onRefresh() {
		listView.setLastRefreshTime(new Date().getTime());
		// Refresh restarts paging at the first page and marks pageType 1 so showTickets replaces
		// the adapter.
		page.firstPage();
		pageType = 1;
		queryTickets();
	}

	@Override
	public void onLoadMore() {
		// Advances the page and marks pageType 2 so results are appended.
		page.nextPage();
		pageType = 2;
		queryTickets();
	}
}
