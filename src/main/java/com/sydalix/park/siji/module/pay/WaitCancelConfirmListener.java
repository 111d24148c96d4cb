/*
 * Confirm-button handler that cancels the waiting page's order by the activity's couponId, read
 * when the button is clicked.
 */
package com.sydalix.park.siji.module.pay;

import android.view.View;

/**
 * 确认取消等待中的停车券订单
 */
class WaitCancelConfirmListener implements View.OnClickListener {
	private final TicketPayWaitActivity activity;

	WaitCancelConfirmListener(TicketPayWaitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelOrder(activity.couponId);
	}
}
