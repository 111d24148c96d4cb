/*
 * First step of using a coupon. If the server allows it, the coupon is submitted and the progress
 * keeps showing for the next request. Otherwise the progress is hidden and the server's message is
 * shown.
 */
package com.sydalix.park.siji.module.main;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.module.main.TicketListAdapter.TicketItem;

/**
 * 能否用券: 能则提交停车券
 */
class UseStatusCallback implements ResponseCallback {
	private final HomeActivity activity;
	private final TicketItem coupon;

	UseStatusCallback(HomeActivity activity, TicketItem coupon) {
		this.activity = activity;
		this.coupon = coupon;
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (response.isSuccess()) {
			activity.submitCoupon(coupon);
		} else {
			activity.dismissProgress();
			App.showToast(response.getLocalMessage());
		}
	}
}
