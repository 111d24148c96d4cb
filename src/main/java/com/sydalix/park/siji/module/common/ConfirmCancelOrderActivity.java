/*
 * A screen confirming a cancelled coupon order, drawn with a dialog layout; its sure button just
 * closes it.
 */
package com.sydalix.park.siji.module.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;

/**
 * 停车券订单已取消: 停车券已退回
 */
public class ConfirmCancelOrderActivity extends BaseActivity implements View.OnClickListener {

	public static Intent newIntent(Activity context) {
		return new Intent(context, ConfirmCancelOrderActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_cancel_order);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		// Raises the app-wide needRefresh flag as soon as the screen is created, before the user
		// taps anything.
		App.getInstance().needRefresh = true;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
