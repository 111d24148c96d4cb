/*
 * Lets the user pay the remaining fee of an order passed in the intent, after a coupon has covered
 * part of it. onCreate shows realFee as the animated total, with parkFee and the negated couponFee
 * beside it. It also builds three payment rows and asks the API for pay config through
 * PayConfigCallback. The rows' radio buttons sit in payOptions at indexes 0 to 2, which
 * restorePayType and selectedPayType map to pay types 1 to 3. Confirming builds a PayRequest from
 * the shown total, the order number and the chosen type and hands it to PayManager. A PollTimer
 * and a screen helper run alongside, driven by the lifecycle.
 */
package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydalix.park.siji.R;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.RequestSender;
import com.sydalix.park.siji.bean.PushPayOrderBean;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.PayManager;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.data.OrderStatusRequest;
import com.sydalix.park.siji.data.PayRequest;
import com.sydalix.park.siji.function.PollTimer;
import com.sydalix.park.siji.function.ScreenHelper;
import com.sydalix.park.siji.module.common.ConfirmCancelOrderActivity;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.widget.ConfirmDialog;
import com.sydalix.park.siji.widget.HeaderBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车券支付页面
 */
public class TicketPayInputActivity extends BaseActivity implements View.OnClickListener {

	private TextView totalText, balanceText, discountText;
	PushPayOrderBean payOrder;
	long ticketId;
	
	String parkName;
	private long startTime; // 起跳时间

	private Animation animation; 

	// 是否已选择
	boolean selectionDone;

	/**
	 * Index order follows the setupPayOption calls in onCreate (wxlayout, alilayout, unionlayout);
	 * reordering those calls changes which pay type each index stands for.
	 */
	List<RadioButton> payOptions = new ArrayList<RadioButton>();
	
	PollTimer timer;
	private ScreenHelper screenHelper;

	public static Intent newIntent(Activity context, PushPayOrderBean order, long ticketId) {
		Intent intent = new Intent(context, TicketPayInputActivity.class);
		intent.putExtra("request_pay_order", order);
		intent.putExtra("request_ticket", ticketId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitpay_inputpage);
		payOrder = (PushPayOrderBean) getIntent()
				.getSerializableExtra("request_pay_order");
		animation = AnimationUtils.loadAnimation(this, R.anim.digital_anim);
		
		// Defaults to -1 when the extra is missing.
		ticketId = getIntent().getLongExtra("request_ticket", -1);
		HeaderBar.create(this).setTitle("支付").findViewById(R.id.lv_car).setOnClickListener(this);

		totalText = (TextView) findViewById(R.id.total_view);
		balanceText = (TextView) findViewById(R.id.balanceview);
		discountText = (TextView) findViewById(R.id.couponview);

		// 支付选项
		setupPayOption(R.id.wxlayout, R.drawable.wxpay_icon, R.string.wcharpay, "");
		setupPayOption(R.id.alilayout, R.drawable.zfbpay_icon, R.string.zfbcharpay, 
				this.getResources().getString(R.string.charpayhint));
		setupPayOption(R.id.unionlayout, R.drawable.ysfpay_icon, R.string.ysfpay, 
				this.getResources().getString(R.string.ysfpayhint));

		findViewById(R.id.confirmbtn).setOnClickListener(this);
		// payOrder must be present: its fees are read here without a null check.
		totalText.setText(com.sydalix.park.siji.text.FormatUtil.formatTrimmedDecimal(payOrder.realFee));
		totalText.startAnimation(animation);
		
		balanceText.setText(com.sydalix.park.siji.text.FormatUtil.formatTrimmedDecimal(payOrder.parkFee));
		discountText.setText("-" + com.sydalix.park.siji.text.FormatUtil.formatTrimmedDecimal(payOrder.couponFee));
		
		ApiClient.getPayConfig(UserSession.getUserId(), new PayConfigCallback(this));
		
		screenHelper = ScreenHelper.from(this);
		// The screen helper is acquired here and released in onDestroy.
		screenHelper.acquire();
		screenHelper.enable();
		// The timer is created here but driven only through onResume and onPause.
		timer = new PollTimer(new InputTimerCallback(this));
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * The row and its radio button each get a PayOptionClickListener bound to that same radio
	 * button, so a tap on either runs the same handling.
	 */
	private void setupPayOption(int radioId, int iconRes, int titleRes, String hint) {
		View view = findViewById(radioId);
		((ImageView) view.findViewById(R.id.option_img))
				.setImageResource(iconRes);
		((TextView) view.findViewById(R.id.payoptiontitle))
				.setText(this.getResources().getString(titleRes));
		((TextView) view.findViewById(R.id.payoptionhint))
				.setText(hint);

		RadioButton radioButton = (RadioButton) view
				.findViewById(R.id.payradionbox);
		payOptions.add(radioButton);
		radioButton.setOnClickListener(new PayOptionClickListener(this, radioButton));
		view.setOnClickListener(new PayOptionClickListener(this, radioButton));
	}

	void queryPayOrder(long id) {
		ApiClient.queryPayOrder(UserSession.getUserId(), id, new OrderQueryCallback(this));
	}

	/**
	 * The order number and id go into an OrderStatusRequest sent through RequestHelper;
	 * OrderStatusCallback handles the answer.
	 */
	void sendOrderStatus(String orderNo, long id) {
		OrderStatusCallback callback = new OrderStatusCallback(this);
		OrderStatusRequest request = new OrderStatusRequest();
		request.orderNo = orderNo;
		request.id = id;
		com.sydalix.park.siji.base.RequestHelper.request(request, callback);
	}

	void cancelOrder(long id) {
		showProgress(2131427340);
		ApiClient.cancelPayOrder(UserSession.getUserId(), id, new CancelOrderCallback(this));
	}

	// 选中上次使用的支付方式
	void restorePayType() {
		// Marks the selection as done, then checks the option for the stored type: 2 picks index
		// 1, 3 picks index 2, and 1 or any other value falls through to index 0. Example: a stored
		// type of 7 checks the first row.
		selectionDone = true;
		long payType = UserSession.getPayType();
		if (payType != 1) {
			if (payType == 2) {
				payOptions.get(1).setChecked(true);
				return;
			}
			if (payType == 3) {
				payOptions.get(2).setChecked(true);
				return;
			}
		}
		payOptions.get(0).setChecked(true);
	}

	/**
	 * Returns the type of the first checked option in index order, or -1 when none is checked.
	 */
	final long selectedPayType() {
		if (payOptions.get(0).isChecked())
			return 1;
		if (payOptions.get(1).isChecked())
			return 2;
		if (payOptions.get(2).isChecked())
			return 3;
		return -1;
	}

	/**
	 * Opens the cancel-confirmation page and finishes this one.
	 */
	void showCancelledPage() {
		startActivity(ConfirmCancelOrderActivity.newIntent(this));
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back does not close the page; it asks whether to cancel the order.
		showCancelDialog();
	}

	@Override
	protected void onDestroy() {
		TicketPayInputActivity.resumed = false;
		screenHelper.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// A literal view id that opens the same cancel dialog as Back.
		if (v.getId() == 2131361847) {
			showCancelDialog();
		} else if (v.getId() == R.id.confirmbtn) {
			PayRequest request = new PayRequest();
			request.userId = UserSession.getUserId();
			// The amount is the displayed total text, that is realFee as formatted by FormatUtil,
			// not the number itself.
			request.amount = totalText.getText().toString();
			request.orderNo = payOrder.orderNo;
			// Can be -1 if no option is checked yet.
			request.payType = selectedPayType();
			request.payToken = UserSession.getPayToken();
			// The result listener is registered on AppConfig before paying starts.
			AppConfig.getInstance(this).setPayResultListener(new PayResultListener(this));
			PayManager.pay(this, request, new PayRequestCallback(this, request));
		}
	}
	
	// 取消弹窗
	private ConfirmDialog cancelDialog;
	private void showCancelDialog() {
		// Built on first use and reused on later calls.
		if (cancelDialog == null) {
			cancelDialog = new ConfirmDialog(this);
			cancelDialog.setMessage("是否取消订单？");
			cancelDialog.setRightButton("确认取消", new CancelConfirmListener(this));
			cancelDialog.setLeftText("返回");
		}
		cancelDialog.show();
	}
	
	@Override
	protected void onPause() {
		timer.pause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// resumed is set here and cleared only in onDestroy, so it stays true while the page is
		// merely paused.
		TicketPayInputActivity.resumed = true;
		timer.resume();
	}
	
	public static boolean resumed;
}
