/*
 * Receives the app-wide payment result code for the payment page. Code 1 confirms the order with
 * the server using the stored order number and ticketId, code 2 shows an error toast, and any
 * other code is ignored.
 */
package com.sydalix.park.siji.module.pay;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.config.AppConfig;

/**
 * 微信支付的结果 (1 成功, 2 错误): 成功后向服务器确认订单状态
 */
class PayResultListener implements AppConfig.PayResultListener {
	private final TicketPayInputActivity activity;

	PayResultListener(TicketPayInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(int errCode) {
		if (errCode == 1) {
			activity.sendOrderStatus(activity.payOrder.orderNo, activity.ticketId);
		} else if (errCode == 2) {
			App.showToast("微信支付发生错误");
		}
	}
}
