/*
 * Handles the payment-config reply. A success stores the pay token in UserSession, and a failure
 * shows the server's message.
 */
package com.sydalix.park.siji.module.pay;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.PayConfigReq.PayConfigRes;

/**
 * 支付配置: 保存支付凭证, 选中上次的支付方式
 */
class PayConfigCallback implements ResponseCallback {
	private final TicketPayInputActivity activity;

	PayConfigCallback(TicketPayInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (response.isSuccess()) {
			UserSession.setPayToken(((PayConfigRes) response).payToken);
		} else {
			App.showToast(response.getLocalMessage());
		}
		// Runs on both outcomes, so the last payment type is restored even when no fresh token
		// arrived.
		activity.restorePayType();
	}
}
