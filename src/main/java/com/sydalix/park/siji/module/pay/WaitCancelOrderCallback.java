/*
 * Handles the waiting page's cancel reply, hiding the progress on every outcome. A success opens
 * the cancel-confirmation page and finishes the waiting page so back does not return to it; a
 * failure shows the server's message.
 */
package com.sydalix.park.siji.module.pay;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.module.common.ConfirmCancelOrderActivity;

/**
 * 订单已取消: 显示取消结果并关闭等待页
 */
class WaitCancelOrderCallback implements ResponseCallback {
	private final TicketPayWaitActivity activity;

	WaitCancelOrderCallback(TicketPayWaitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		activity.dismissProgress();
		if (response.isSuccess()) {
			activity.startActivity(ConfirmCancelOrderActivity.newIntent(activity));
			activity.finish();
		} else {
			App.showToast(response.getLocalMessage());
		}
	}
}
