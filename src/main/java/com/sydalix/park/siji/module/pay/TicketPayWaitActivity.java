/*
 * Waits for a push that reports how a coupon use ended, while a countdown and a PollTimer run only
 * while the page is in front. The park name, merchant id and coupon id come from the intent.
 * Results arrive as new intents carrying a PushPayOrderBean, and handlePayResult turns each one
 * into the next page. The cancel button and Back both go through a confirm dialog, and the screen
 * helper acquired in onCreate is released in onDestroy.
 */
package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydalix.park.siji.R;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.bean.PushPayOrderBean;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.PollTimer;
import com.sydalix.park.siji.function.ScreenHelper;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.module.common.ConfirmCancelOrderActivity;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.widget.ConfirmDialog;
import com.sydalix.park.siji.widget.CountdownHelper;

import java.math.BigDecimal;

public class TicketPayWaitActivity extends BaseActivity implements View.OnClickListener {

	String parkName;
	long merchantId;
	long couponId;
	private long startTime; // 起跳时间

	PollTimer timer;
	private ScreenHelper wakeHelper;

	public static Intent newIntent(Activity context, String parkName, long merchantId, long couponId) {
		Intent intent = new Intent(context, TicketPayWaitActivity.class);
		intent.putExtra("request_park_name", parkName);
		intent.putExtra("request_mid", merchantId);
		intent.putExtra("request_couponid", couponId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketpay_wait);

		parkName = this.getIntent().getStringExtra("request_park_name");
		merchantId = this.getIntent().getLongExtra("request_mid", -1);
		couponId = this.getIntent().getLongExtra("request_couponid", -1);

		findViewById(R.id.btn_cancel).setOnClickListener(this);
		((TextView) findViewById(R.id.parkname))
				.setText(TextUtil.ellipsizeText(parkName));

		// 计时器
		timer = new PollTimer(new WaitTimerCallback(this));

		wakeHelper = ScreenHelper.from(this);
		wakeHelper.acquire();
		wakeHelper.enable();
		this.countdownView = new CountdownHelper((TextView) findViewById(R.id.countdown_view));
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent makes getIntent return this newer intent from now on; intents without the push
		// extra are otherwise ignored.
		setIntent(intent);
		PushPayOrderBean order = (PushPayOrderBean) intent.getSerializableExtra("push_intent_data");
		if (order != null)
			handlePayResult(order);
	}

	void handlePayResult(PushPayOrderBean order) {
		// The wait duration is reported before the filter below, so pushes for another user or
		// park are still counted.
		EventReporter.onEventDuration(this, startTime, "use_coupon_wait_dur");
		
		// order.parkName must be non-null, since equals is called on it.
		if (order.userId != UserSession.getUserId() || !order.parkName.equals(parkName))
			return;
		
		// Type 1 with a positive realFee hands over to the online pay page, passing couponId as
		// its ticket id. Types other than 1, 3 and 4 do nothing and leave the page waiting.
		if (order.type == 1 && order.realFee > 0) {
			showMessage("您还需在线支付" + order.realFee + "元");
			startActivity(TicketPayInputActivity.newIntent(this, order, couponId));
			finish();
		} else if (order.type == 1 && order.realFee <= 0) {
			// The cash part is parkFee minus couponFee, rounded half up to two decimals through
			// BigDecimal. Example: 10.0 minus 6.7 gives 3.3000000000000003, which rounds to 3.30
			// before formatting.
			if (order.parkFee - order.couponFee > 0) {
				showMessage("您还需现金支付" + 
			        com.sydalix.park.siji.text.FormatUtil.formatTrimmedDecimal(new BigDecimal(order.parkFee - order.couponFee)
				    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "元");
			}
				
			startActivity(TicketPaySuccessActivity.newIntent(this, parkName));
			finish();
		} else if (order.type == 4) {
			startActivity(TicketPaySuccessActivity.newIntent(this, parkName));
			finish();
		} else if (order.type == 3) {
			startActivity(ConfirmCancelOrderActivity.newIntent(this));
			finish();
		}
	}

	void queryPayOrder(long id) {
		ApiClient.queryPayOrder(UserSession.getUserId(), id, new WaitOrderQueryCallback(this));
	}

	void cancelOrder(long id) {
		showProgress(2131427340);
		ApiClient.cancelPayOrder(UserSession.getUserId(), id, new WaitCancelOrderCallback(this));
	}

	private void showMessage(String msg) {
		wakeHelper.release();
		wakeHelper.enable();
		wakeHelper.prompt(msg);
	}

	private ConfirmDialog cancelDialog;

	private void showCancelDialog() {
		if (cancelDialog == null) {
			cancelDialog = new ConfirmDialog(this);
			cancelDialog.setMessage("是否确认取消？");
			cancelDialog.setRightButton("确认取消", new WaitCancelConfirmListener(this));
			cancelDialog.setLeftText("返回");
		}
		cancelDialog.show();
	}

	@Override
	public void onBackPressed() {
		showCancelDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			showCancelDialog();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TicketPayWaitActivity.resumed = true;
		timer.resume();
		countdownView.start();
	}

	@Override
	protected void onPause() {
		timer.pause();
		// resumed is true only between onResume and onPause.
		TicketPayWaitActivity.resumed = false;
		countdownView.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		wakeHelper.release();
		super.onDestroy();
	}

	private CountdownHelper countdownView;

	public static boolean resumed;

}
