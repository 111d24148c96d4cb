/*
 * Confirms a finished payment by showing the park name from the intent. It sets App.needRefresh so
 * the home coupon list reloads when it next resumes, and the complete button just closes the page.
 */
package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.R;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.widget.HeaderBar;

public class TicketPaySuccessActivity extends BaseActivity implements View.OnClickListener {

	private String parkName;

	public static Intent newIntent(Activity context, String parkName) {
		Intent intent = new Intent(context, TicketPaySuccessActivity.class);
		intent.putExtra("request_park_name", parkName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketpay_success);
		parkName = getIntent().getStringExtra("request_park_name");
		HeaderBar.create(this).setTitle("支付");

		findViewById(R.id.btn_complete).setOnClickListener(this);

		((TextView) findViewById(R.id.parkname)).setText(parkName);

		// Set on creation rather than on exit, so the flag is raised even if the page is left with
		// Back.
		App.getInstance().needRefresh = true;
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_complete) {
			finish();
		}
	}

}
