/*
 * Waiting screen after a payment is submitted. It only sets its layout and header title and keeps
 * no state or logic of its own; callers build its Intent with newIntent.
 */
package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

/**
 * 支付已提交,等待车场确认;结果由推送弹窗(OrderSureDialog/OrderSureNoRedPacketDialog/OrderCancelDialog)给出并关闭本页
 */
public class WaitPayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_pay);

		HeaderBar.create(this).setTitle("等待确认");
	}

	public static Intent newIntent(Activity activity) {
		return new Intent(activity, WaitPayActivity.class);
	}
}
