/*
 * Reads a polled order reply on the payment page and acts only when the order has reached one of
 * the two final types. Failed replies and any other type are ignored silently.
 */
package com.sydalix.park.siji.module.pay;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.bean.PushPayOrderBean;

/**
 * 订单状态: 已支付 (4) 时显示支付成功, 已取消 (3) 时显示取消结果; 其它情况继续等待
 */
class OrderQueryCallback implements ResponseCallback {
	private final TicketPayInputActivity activity;

	OrderQueryCallback(TicketPayInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		// The isFinishing check drops late replies once the page is closing, so the success page
		// is not opened a second time.
		if (response.isSuccess() && !activity.isFinishing()) {
			PushPayOrderBean order = (PushPayOrderBean) response;
			if (order.type == 4) {
				activity.startActivity(TicketPaySuccessActivity.newIntent(activity, order.parkName));
				activity.finish();
			} else if (order.type == 3) {
				activity.showCancelledPage();
			}
		}
	}
}
