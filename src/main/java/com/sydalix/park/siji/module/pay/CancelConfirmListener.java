/*
 * Confirm-button handler that cancels the payment page's pending order, using the activity's
 * ticketId as read at click time.
 */
package com.sydalix.park.siji.module.pay;

import android.view.View;

/**
 * 确认取消待支付的停车券订单
 */
class CancelConfirmListener implements View.OnClickListener {
	private final TicketPayInputActivity activity;

	CancelConfirmListener(TicketPayInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelOrder(activity.ticketId);
	}
}
