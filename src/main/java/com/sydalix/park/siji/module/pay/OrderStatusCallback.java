/*
 * Handles the confirmation query sent after a payment the same way as a polled reply. Unlike the
 * silent poll path, it adds a toast with the server's message when the query fails.
 */
package com.sydalix.park.siji.module.pay;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;

/**
 * 支付后确认的订单状态: 同轮询; 尚未到账时提示
 */
class OrderStatusCallback extends OrderQueryCallback {

	OrderStatusCallback(TicketPayInputActivity activity) {
		super(activity);
	}

	@Override
	public void onResponse(BaseResponse response) {
		super.onResponse(response);
		if (!response.isSuccess()) {
			App.showToast(response.getLocalMessage());
		}
	}
}
