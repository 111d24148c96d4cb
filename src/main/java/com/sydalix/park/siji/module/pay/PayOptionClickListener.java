/*
 * Makes the payment-type buttons act as one radio group. A click checks its own option, unchecks
 * every other button in the activity's list, and records that the user has made a choice.
 */
package com.sydalix.park.siji.module.pay;

import android.view.View;
import android.widget.RadioButton;

/**
 * 选择一种支付方式 (单选)
 */
class PayOptionClickListener implements View.OnClickListener {
	private final TicketPayInputActivity activity;
	private final RadioButton option;

	PayOptionClickListener(TicketPayInputActivity activity, RadioButton option) {
		this.activity = activity;
		this.option = option;
	}

	@Override
	public void onClick(View v) {
		for (RadioButton each : activity.payOptions) {
			each.setChecked(each == option);
		}
		activity.selectionDone = true;
	}
}
