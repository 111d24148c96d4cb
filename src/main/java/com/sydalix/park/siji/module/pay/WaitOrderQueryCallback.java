/*
 * Passes each successful poll reply on the waiting page to handlePayResult, unless the page is
 * already finishing. Failed replies are dropped silently.
 */
package com.sydalix.park.siji.module.pay;

import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.bean.PushPayOrderBean;

/**
 * 轮询到的订单: 车场已确认或取消时按结果跳转, 仍在等待时继续轮询
 */
class WaitOrderQueryCallback implements ResponseCallback {
	private final TicketPayWaitActivity activity;

	WaitOrderQueryCallback(TicketPayWaitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (response.isSuccess() && !activity.isFinishing()) {
			activity.handlePayResult((PushPayOrderBean) response);
		}
	}
}
