/*
 * Shows the details of one payment, named by the pay id passed through newIntent, and lets the
 * user call customer service from the header. Each pull-to-refresh hides the red-packet icon and
 * reloads the detail. When the detail is flagged isPaper, a second request fetches red-packet
 * share data and shows the icon again on success. Tapping the icon opens a share popup filled from
 * that red-packet response.
 */
package com.sydalix.park.siji.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.net.GetPayRes;
import com.sydalix.park.siji.net.RedPacketRes;
import com.sydalix.park.siji.text.FormatUtil;
import com.sydalix.park.siji.text.PhoneUtils;
import com.sydalix.park.siji.widget.HeaderBar;
import com.sydalix.park.siji.widget.ShareController;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.lorrivan.qcw.siji.R;

import java.util.Date;

public class PayInfoActivity extends BaseActivity implements View.OnClickListener, OnPtrRefreshListener {
	private TextView	actualMoneyText, carNoText, payNoText, payDateText, parkNameText, totalMoneyText,
			ticketMoneyText, shopNameText;
	private PtrScrollView	scrollView;
	private ShareController	sharePopup;

	private GetPayRes		payInfo;
	private RedPacketRes	redPacket;
	private long			payId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);

		// -9L is read when the extra is missing and is sent to both queries unchanged.
		payId = getIntent().getLongExtra("pay_id", -9L);
		initViews();
		startRefresh();
	}

	private void initViews() {
		HeaderBar.create(this).setRightText("联系客服", this);
		scrollView = (PtrScrollView) findViewById(R.id.scrollView);
		actualMoneyText = (TextView) findViewById(R.id.tv_actual_money);
		carNoText = (TextView) findViewById(R.id.tv_car_no);
		payNoText = (TextView) findViewById(R.id.tv_pay_no);
		payDateText = (TextView) findViewById(R.id.tv_pay_date);
		parkNameText = (TextView) findViewById(R.id.tv_park_name);
		totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
		ticketMoneyText = (TextView) findViewById(R.id.tv_ticket_money);
		shopNameText = (TextView) findViewById(R.id.tv_shop_name);
		scrollView.setOnPtrRefreshListener(this);
	}

	private void startRefresh() {
		scrollView.refreshing();
	}

	@Override
	public void reload() {
		super.reload();
		// Reload goes through the pull-to-refresh path rather than calling the query directly, so
		// the indicator and refresh time are updated too.
		startRefresh();
	}

	@Override
	public void onRefresh() {
		scrollView.setLastRefreshTime(new Date().getTime());
		loadPayDetail();
	}

	private void loadRedPacket() {
		ApiClient.queryRedPacket(payId, 2, new ResponseCallback() {

			@Override
			public void onResponse(BaseResponse response) {
				redPacket = (RedPacketRes) response;
				// A network error here shows the load-failed state for the whole screen, the same
				// as a failed detail load.
				if (redPacket.isSuccess()) {
					findViewById(R.id.iv_hb).setVisibility(View.VISIBLE);
				} else if (redPacket.isNetworkError()) {
					showLoadFailed();
				} else {
					App.showToast(redPacket.getLocalMessage());
				}
			}
		});
	}

	/** 加载支付详情 */
	private void loadPayDetail() {
		// Hidden on each load so an icon from an earlier result does not stay visible; only a
		// successful red-packet response shows it again.
		findViewById(R.id.iv_hb).setVisibility(View.GONE);
		ApiClient.queryPayDetail(payId, new ResponseCallback() {

			@Override
			public void onResponse(BaseResponse response) {
				scrollView.onRefreshComplete();
				GetPayRes res = (GetPayRes) response;
				if (res.isSuccess()) {
					payInfo = res;
					// Amounts arrive scaled by 1000, e.g. a realAmount of 12500 becomes 12.5
					// before formatting.
					actualMoneyText.setText(FormatUtil.formatTrimmedDecimal(res.realAmount / 1000.0));
					carNoText.setText(res.carNumber);
					payNoText.setText(res.orderNumber);
					payDateText.setText(FormatUtil.formatDate(new Date(res.parkingTime), "yyyy-MM-dd HH:mm:ss"));
					parkNameText.setText(res.parkingLotName);
					totalMoneyText.setText(FormatUtil.formatTrimmedDecimal(res.totalAmount / 1000.0) + "元");
					// When couponAmount is -9 the coupon line is not written, so it keeps whatever
					// text it already had.
					if (res.couponAmount != -9) {
						ticketMoneyText.setText("-" + FormatUtil.formatTrimmedDecimal(res.couponAmount / 1000.0) + "元");
					}
					// Checked after the amounts are written, so a couponAmount of 999000
					// overwrites both the total and coupon lines with fixed text.
					if (res.couponAmount / 1000.0 == 999.0) {
						totalMoneyText.setText("无");
						ticketMoneyText.setText("通行券");
					}
					if (!TextUtils.isEmpty(res.busName)) {
						shopNameText.setText(res.busName);
					}
					// The red-packet request is made only after a successful detail load with
					// isPaper set.
					if (res.isPaper) {
						loadRedPacket();
					}
				} else if (res.isNetworkError()) {
					showLoadFailed();
				} else {
					App.showToast(res.getLocalMessage());
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_header_right:
				callService();
				break;

			case R.id.iv_hb:
				if (sharePopup == null) {
					sharePopup = new ShareController(this);
				}
				// Uses the four share fields of the latest red-packet response; the popup is
				// created once and then reused.
				sharePopup.show(redPacket.url, redPacket.title, redPacket.content, redPacket.image);
				break;

			default:
				break;
		}
	}

	private void callService() {
		PhoneUtils.dial(this, "4000000000");
	}

	/**
	 * Puts payId under the same "pay_id" key that onCreate reads.
	 */
	public static Intent newIntent(Activity context, long payId) {
		Intent intent = new Intent(context, PayInfoActivity.class);
		intent.putExtra("pay_id", payId);
		return intent;
	}
}
