/*
 * Silent refresh of the order detail when the screen is shown again. A successful response
 * replaces activity.order and rebinds the view. A failure is ignored: there is no dialog to close
 * and no message is shown.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.api.service.OrderApi;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 订单详情: 回到界面时(如支付后)显示重新取得的订单
 */
class OrderRefreshCallback implements ResponseCallback {

	private final OrderInfoActivity activity;

	OrderRefreshCallback(OrderInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (response.isSuccess()) {
			activity.order = OrderApi.parseOrder((ServiceResult) response);
			activity.bindOrder();
		}
	}
}
