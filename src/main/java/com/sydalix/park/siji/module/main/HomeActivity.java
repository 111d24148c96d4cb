package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.AppConfig;
import com.sydalix.park.siji.R;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.core.ApiClient;
import com.sydalix.park.siji.core.CacheStore;
import com.sydalix.park.siji.core.CouponSorter;
import com.sydalix.park.siji.core.UserPrefs;
import com.sydalix.park.siji.data.CouponDialogData;
import com.sydalix.park.siji.data.CouponListResult;
import com.sydalix.park.siji.module.common.MallActivity;
import com.sydalix.park.siji.util.ViewHelper;
import com.sydalix.park.siji.widget.ListLinearLayout;
import com.sydalix.park.siji.widget.TitleBarHelper;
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
	
	boolean loading = false;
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
		TitleBarHelper.of(this).findView(R.id.btn_left).setOnClickListener(this);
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
		CouponListResult data = CacheStore.loadCouponList();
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
	
	private synchronized void bindData(CouponListResult data) {
		List<CouponItem> arrays1 = new ArrayList<CouponItem>();
		List<CouponItem> arrays2 = new ArrayList<CouponItem>();
		
		App.getInstance().couponCount = 0;
		for (int i = 0; i < data.coupons.size(); i++) {
			CouponItem coupon = new CouponItem(data.coupons.get(i));
			if (data.coupons.get(i).type == 5L)
				arrays2.add(coupon);
			else
				arrays1.add(coupon);

			if (!TextUtils.isEmpty(coupon.label))
				App.getInstance().couponCount++;
		}

		// 排序
		if (arrays2.size() > 0)
			arrays1.addAll(arrays2);
		
		if (focusCouponId < 0)
			coupons = CouponSorter.sort(arrays1);
		else
			coupons = CouponSorter.sortFocused(arrays1, focusCouponId);
		
		adapter.setData(coupons);
		listLayout.setAdapter(adapter);
		
		if (focusCouponId > 0) {
			if (coupons.size() > 0) {
				preDrawObserver = listLayout.getChildAt(0).getViewTreeObserver();
				preDrawObserver.addOnPreDrawListener(new FocusCouponPreDrawListener(this));
			}
			focusCouponId = -1;
		}
	}
	

	List<CouponItem> coupons;

	void loadCouponDetail(long couponId) {
		if (!loading) {
			loading = true;
			showLoading("正在加载");
			ApiClient.getCouponDetail(couponId, new CouponDetailCallback(this));
		}
	}

	void useCoupon(long couponId, String parkName, long merchantId) {
		showLoading(2131427340);
		ApiClient.useCoupon(UserPrefs.getUserId(), couponId, merchantId,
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

	void prepareCoupon(CouponItem coupon) {
		showLoading(2131427340);
		ApiClient.fetchUseStatus(new UseStatusCallback(this, coupon));
	}

	void submitCoupon(CouponItem coupon) {
		if (coupon != null) {
			showLoading(2131427350);
			ApiClient.submitCoupon(coupon.id, UserPrefs.getUserId(), coupon.couponCode,
					new SubmitCouponCallback(this, coupon));
		}
	}

	void refreshConfigIfExpired() {
		App.getInstance().couponCache.clear();
		File file = CacheStore.getConfigFile();
		// 缓存文件不存在或已超过一天时重新获取
		if (!file.exists() || System.currentTimeMillis() - file.lastModified() > 86400000L) {
			String clientId = App.getInstance().clientId;
			ApiClient.fetchConfig(UserPrefs.getUserId(), clientId, new ConfigCallback(this));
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
			startActivity(UseCouponStepActivity.newIntent(this));
			break;
		case 2131361868:
			App.getInstance().needRefresh = true;
			startActivity(MallActivity.newIntent(this, 
					AppConfig.HOST + AppConfig.MALL_PATH, "商城"));
			com.g.a.g.a(this, "lbs");
			break;
		case R.id.coupon_steps_view:
			App.getInstance().needRefresh = true;
			startActivity(MallActivity.newIntent(this, 
					AppConfig.HOST + AppConfig.MALL_PATH, "商城"));
			com.g.a.g.a(this, "shop_click_count");
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		scrollView.setLastRefreshTime(UserPrefs.getLastRefreshTime());
		ApiClient.getCouponList(UserPrefs.getUserId(), new CouponListCallback(this));
	}
}
