/*
 * Pay screen for an order. start packs the order and two flags into the intent. onCreate shows the
 * amount still due, and uses those flags to show or hide the online pay section and the cash-pay
 * notice. The pay button sends payOrder with a pay type taken from the checked radio button.
 * PayOrderCallback, built with the loading dialog and that pay type, handles the result.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.api.service.OrderApi;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.data.model.Order;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.lorrivan.qcw.siji.util.MoneyFormatter;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

/**
 * 支付订单: 订单应付的金额用钱包、微信或支付宝在线支付; 需要现金支付时提示到车场支付
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener {

	Order order;
	private RadioGroup payTypeGroup;

	/**
	 * Only the order and the online and cash flags go into the intent, under the keys that
	 * onCreate reads back.
	 */
	public static void start(Activity activity, Order order, boolean needOnlinePay, boolean needCashPay, boolean needCarNumber) {
		Intent intent = new Intent(activity, PayOrderActivity.class);
		IntentExtras.putObject(intent, order);
		IntentExtras.put(intent, "need_online_pay", needOnlinePay);
		IntentExtras.put(intent, "need_cash_pay", needCashPay);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		new TitleBar(this).setTitle(R.string.order_pay);
		order = (Order) IntentExtras.getActivityObject(this, Order.class);
		// Amount still due is totalFee minus what has already been paid, with a null totalPay
		// counting as 0. Example: totalFee 30.0 and totalPay 10.0 give 20.0; totalPay null gives
		// 30.0.
		double due = order.totalFee - (order.totalPay == null ? 0 : order.totalPay);
		((TextView) findViewById(R.id.tv_amount)).setText(getString(R.string.rmb) + MoneyFormatter.format(due));
		// The flags are unboxed from Boolean, so both must be in the intent, as start puts them.
		boolean online = (Boolean) IntentExtras.get(this, "need_online_pay");
		findViewById(R.id.lyt_online_pay).setVisibility(online ? View.VISIBLE : View.GONE);
		findViewById(R.id.tv_cash_pay).setVisibility((Boolean) IntentExtras.get(this, "need_cash_pay") ? View.VISIBLE : View.GONE);
		payTypeGroup = (RadioGroup) findViewById(R.id.rg_pay_type);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int checked = payTypeGroup.getCheckedRadioButtonId();
		// The wechat button maps to 1 and the alipay button to 2. Every other id, including -1
		// when nothing is checked, sends 5.
		long payType = checked == R.id.rb_wechat ? 1 : checked == R.id.rb_alipay ? 2 : 5;
		LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show(R.string.processing);
		new OrderApi(this).payOrder(this, order.id, payType, new PayOrderCallback(this, loadingDialog, payType));
	}
}
