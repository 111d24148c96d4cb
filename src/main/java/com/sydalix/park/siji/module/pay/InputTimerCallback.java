/*
 * Each poll tick asks the payment page to query its order by ticketId, which is read fresh on
 * every tick.
 */
package com.sydalix.park.siji.module.pay;

import com.sydalix.park.siji.function.PollTimer;

/**
 * 支付页轮询停车券订单 (已付或被取消)
 */
class InputTimerCallback implements PollTimer.Callback {
	private final TicketPayInputActivity activity;

	InputTimerCallback(TicketPayInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTick() {
		activity.queryPayOrder(activity.ticketId);
	}
}
