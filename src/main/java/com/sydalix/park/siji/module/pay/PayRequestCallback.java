/*
 * Result of a payment request on the payment page. Only a successful request with payment type 2
 * triggers the order-status confirmation by order number and ticketId. Any other outcome does
 * nothing here.
 */
package com.sydalix.park.siji.module.pay;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.data.PayManager;
import com.sydalix.park.siji.data.PayRequest;

/**
 * 支付请求的结果: 支付宝支付成功后向服务器确认订单状态 (微信支付的结果由 PayResultListener 收到)
 */
class PayRequestCallback implements PayManager.PayCallback {
	private final TicketPayInputActivity activity;
	private final PayRequest request;

	PayRequestCallback(TicketPayInputActivity activity, PayRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onResult(boolean success, BaseResponse response) {
		if (success && request.payType == 2) {
			activity.sendOrderStatus(request.orderNo, activity.ticketId);
		}
	}
}
