/*
 * Shows the number, price and address of an order passed in its intent. start packs the Order into
 * the intent with IntentExtras, and onCreate reads it back by class and fills three text views
 * under a titled bar.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.data.model.Order;
import com.lorrivan.qcw.siji.util.IntentExtras;

/**
 * 下单成功: 推送来的订单 (首页收到下单消息时打开)
 */
public class PublicOrderSuccessActivity extends BaseActivity {

	public static void start(Activity activity, Order order) {
		Intent intent = new Intent(activity, PublicOrderSuccessActivity.class);
		IntentExtras.putObject(intent, order);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before any of the views below are looked up.
		setContentView(R.layout.activity_public_order_success);
		new TitleBar(this).setTitle(R.string.order_success);
		// Reads back the object that start stored; the lines that follow need it to be non-null.
		Order order = (Order) IntentExtras.getActivityObject(this, Order.class);
		((TextView) findViewById(R.id.tv_order_no)).setText(order.orderNo);
		((TextView) findViewById(R.id.tv_price)).setText(order.price);
		((TextView) findViewById(R.id.tv_address)).setText(order.address);
	}
}
