/*
 * Shows the user's coupon list in a pull-to-refresh scroll view and sends coupon actions to the
 * API. onCreate binds any cached list at once, reads the focus coupon id from the intent and then
 * starts a refresh; onRefresh asks ApiClient for the list through CouponListCallback. bindData
 * splits, sorts and installs the rows. The package-private methods (loadCouponDetail, useCoupon,
 * prepareCoupon, submitCoupon, showCouponDialog) are entry points for the listener and callback
 * objects built with this activity. The shared App.needRefresh flag is set before opening the mall
 * page here and by the pay success page, and it makes onResume reload the list.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.R;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.TicketSorter;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.data.CouponDialogData;
import com.sydalix.park.siji.net.QueryTicketListRes;
import com.sydalix.park.siji.module.common.MallActivity;
import com.sydalix.park.siji.util.ViewHelper;
import com.sydalix.park.siji.widget.ListLinearLayout;
import com.sydalix.park.siji.module.main.TicketListAdapter.TicketItem;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.PtrScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App首页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, OnPtrRefreshListener {

	PtrScrollView scrollView;
	ListLinearLayout listLayout;
	HomeCouponAdapter adapter;	
	
	/**
	 * Guards loadCouponDetail: while true, further detail requests are dropped, and only that
	 * method sets it in this class.
	 */
	boolean loading = false;
	/**
	 * Coupon to bring forward, read from the coupon_id extra; -1 means none, and bindData resets
	 * it to -1 after using a positive id once.
	 */
	private long focusCouponId = -1;
	List<Integer> couponIds = new ArrayList<Integer>();
	boolean dataLoaded = false;
	
	public static Intent newIntent(Activity context) {
		return new Intent(context, HomeActivity.class);
	}
	public static Intent newCouponIntent(Activity context, long couponId) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("coupon_id", couponId);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		findViewById(R.id.btn_left).setOnClickListener(this);
		scrollView = (PtrScrollView) findViewById(R.id.scrollViewV);
		listLayout = (ListLinearLayout) findViewById(R.id.listlayout);
		
		scrollView.setOnPtrRefreshListener(this);
		scrollView.setLoadMoreLayout(false);

		adapter = new HomeCouponAdapter(this);
		adapter.setListener(new CouponActionListener(this));
		listLayout.setAdapter(adapter);
		scrollView.setOnScrollStateChangeListener(adapter.scrollListener);
		
		// 优惠券叙述跳转
		findViewById(R.id.buy_coupon_layout).setOnClickListener(this);

		// 设置行尾按钮
		if (listLayout.getFooterView() == null) {
			ViewHelper.addFooter(listLayout, R.layout.global_listfooter);
			if (listLayout.getFooterView().findViewById(R.id.coupon_steps_view) != null) {
				((TextView) listLayout.getFooterView().findViewById(R.id.coupon_steps_view)).setText(Html
						.fromHtml("<u>如何获取?</u>"));
				listLayout.getFooterView().findViewById(R.id.coupon_steps_view)
						.setOnClickListener(this);
			}
		}
		
		// 如果有缓存加载缓存
		QueryTicketListRes data = DataCache.loadTicketList();
		if (data != null) {
			bindData(data);
		}
		
		// 优先加载该优惠券
		if (this.getIntent() != null)
			focusCouponId = this.getIntent().getLongExtra("coupon_id", -1);
		
		// 刷新
		scrollView.refreshing();
	}

	private ViewTreeObserver preDrawObserver;
	
	/**
	 * Synchronized so overlapping binds on this activity cannot interleave their list rebuilds.
	 * Rows of type 5 are gathered separately and appended after all other rows before sorting.
	 * App.adCouponCount is recounted from zero as the number of rows with a non-empty imageUrl.
	 * Example: rows typed 1, 5, 2 with images on the first two give items [1, 2, 5] and a count of
	 * 2.
	 */
	synchronized void bindData(QueryTicketListRes data) {
		List<TicketItem> items = new ArrayList<TicketItem>();
		List<TicketItem> limitedItems = new ArrayList<TicketItem>();
		
		App.getInstance().adCouponCount = 0;
		for (int i = 0; i < data.rows.size(); i++) {
			TicketItem coupon = new TicketItem(data.rows.get(i));
			if (data.rows.get(i).type == 5L)
				limitedItems.add(coupon);
			else
				items.add(coupon);

			if (!TextUtils.isEmpty(coupon.imageUrl))
				App.getInstance().adCouponCount++;
		}

		// 排序
		if (limitedItems.size() > 0)
			items.addAll(limitedItems);
		
		// A negative focus id takes the plain sort; zero or any positive id goes to sortFocused
		// with that id.
		if (focusCouponId < 0)
			coupons = TicketSorter.sortTickets(items);
		else
			coupons = TicketSorter.sortFocused(items, focusCouponId);
		
		adapter.setData(coupons);
		listLayout.setAdapter(adapter);
		
		// With a positive focus id, a FocusCouponPreDrawListener is hooked on the first child's
		// tree observer so it runs before the next draw. The id is cleared even when the list is
		// empty, so later binds sort normally.
		if (focusCouponId > 0) {
			if (coupons.size() > 0) {
				preDrawObserver = listLayout.getChildAt(0).getViewTreeObserver();
				preDrawObserver.addOnPreDrawListener(new FocusCouponPreDrawListener(this));
			}
			focusCouponId = -1;
		}
	}
	

	List<TicketItem> coupons;

	void loadCouponDetail(long couponId) {
		if (!loading) {
			loading = true;
			showProgress("正在加载");
			ApiClient.getCouponDetail(couponId, new CouponDetailCallback(this));
		}
	}

	/**
	 * Shows progress, then asks the API to use the coupon for this user and merchant;
	 * UseCouponCallback keeps the park name and coupon id for handling the reply.
	 */
	void useCoupon(long couponId, String parkName, long merchantId) {
		showProgress(2131427340);
		ApiClient.useCoupon(UserSession.getUserId(), couponId, merchantId,
				new UseCouponCallback(this, parkName, couponId));
	}

	void showCouponDialog(CouponDialogData info) {
		CouponInfoDialog dialog = new CouponInfoDialog(this);
		dialog.setCouponTitle(info.title);
		dialog.setMessageText(info.message);
		dialog.setAmountText(info.amount);
		dialog.setValidityText(info.validity);
		dialog.setRuleText(info.rule);
		dialog.setImageUrl(info.imageUrl);
		dialog.setNoteText(info.note);
		dialog.setOnDismissListener(new CouponDialogDismissListener(this));
		dialog.show();
	}

	/**
	 * Fetches the use status first; UseStatusCallback holds the coupon to act on once the status
	 * arrives.
	 */
	void prepareCoupon(TicketItem coupon) {
		showProgress(2131427340);
		ApiClient.fetchUseStatus(new UseStatusCallback(this, coupon));
	}

	/**
	 * A null coupon is ignored and no progress is shown.
	 */
	void submitCoupon(TicketItem coupon) {
		if (coupon != null) {
			showProgress(2131427350);
			ApiClient.submitCoupon(coupon.id, UserSession.getUserId(), coupon.couponCode,
					new SubmitCouponCallback(this, coupon));
		}
	}

	/**
	 * Clears App.couponCache on every call, but fetches the config only when the cache file is
	 * missing or older than DateUtils.DAY_IN_MILLIS (86,400,000 ms). Example: a file modified 25
	 * hours ago has an age of 90,000,000 ms, so a fetch is sent with the user id and push client
	 * id.
	 */
	void refreshConfigIfExpired() {
		App.getInstance().couponCache.clear();
		File file = DataCache.getConfigFile();
		// 缓存文件不存在或已超过一天时重新获取
		if (!file.exists() || System.currentTimeMillis() - file.lastModified() > DateUtils.DAY_IN_MILLIS) {
			String clientId = UserSession.getPushClientId();
			ApiClient.fetchConfig(UserSession.getUserId(), clientId, new ConfigCallback(this));
		}
	}

	/**
	 * 加载数据;
	 */
	public final void refresh() {
		scrollView.refreshing();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		listLayout.refreshViews();
		
		// 需要时重新刷新列表
		if (!scrollView.isRefreshing() && App.getInstance().needRefresh) {
			scrollView.setRefreshing();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.buy_coupon_layout:
			startActivity(UseCouponStepActivity.createIntent(this));
			break;
		// A literal view id handled like coupon_steps_view; only the reported event name differs.
		case 2131361868:
			App.getInstance().needRefresh = true;
			startActivity(MallActivity.newIntent(this, 
					UrlConfig.baseUrl + UrlConfig.mallPath, "商城"));
			com.sydalix.park.siji.function.EventReporter.onEvent(this, "lbs");
			break;
		case R.id.coupon_steps_view:
			App.getInstance().needRefresh = true;
			startActivity(MallActivity.newIntent(this, 
					UrlConfig.baseUrl + UrlConfig.mallPath, "商城"));
			com.sydalix.park.siji.function.EventReporter.onEvent(this, "shop_click_count");
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Passes the stored last refresh time to the scroll view, then requests the list;
		// CouponListCallback receives the reply.
		scrollView.setLastRefreshTime(UserSession.getLastRefreshTime());
		ApiClient.queryTicketList(UserSession.getUserId(), new CouponListCallback(this));
	}
}
