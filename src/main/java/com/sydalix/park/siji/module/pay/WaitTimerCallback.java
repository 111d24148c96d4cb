/*
 * Each poll tick on the waiting page re-queries the order by the activity's couponId, which is
 * read fresh on every tick.
 */
package com.sydalix.park.siji.module.pay;

import com.sydalix.park.siji.function.PollTimer;

/**
 * 等待车场确认时轮询停车券订单
 */
class WaitTimerCallback implements PollTimer.Callback {
	private final TicketPayWaitActivity activity;

	WaitTimerCallback(TicketPayWaitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTick() {
		activity.queryPayOrder(activity.couponId);
	}
}
