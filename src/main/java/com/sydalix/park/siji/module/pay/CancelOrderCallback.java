/*
 * Handles the payment page's cancel reply. The progress is hidden on every outcome; a success
 * switches the page to its cancelled view, and a failure shows the server's message.
 */
package com.sydalix.park.siji.module.pay;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 订单已取消: 显示取消结果
 */
class CancelOrderCallback implements ResponseCallback {
	private final TicketPayInputActivity activity;

	CancelOrderCallback(TicketPayInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		activity.dismissProgress();
		if (response.isSuccess()) {
			activity.showCancelledPage();
		} else {
			App.showToast(response.getLocalMessage());
		}
	}
}
