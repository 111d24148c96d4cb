/*
 * Last step of using a coupon. It hides the progress shown since the status check. On success it
 * marks the home list stale and opens the waiting page with the park name, the merchant id from
 * the order reply and the coupon id.
 */
package com.sydalix.park.siji.module.main;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.bean.PushPayOrderBean;
import com.sydalix.park.siji.module.pay.TicketPayWaitActivity;

/**
 * 已用券下单: 等待车场确认
 */
class UseCouponCallback implements ResponseCallback {
	private final HomeActivity activity;
	private final String parkName;
	private final long couponId;

	UseCouponCallback(HomeActivity activity, String parkName, long couponId) {
		this.activity = activity;
		this.parkName = parkName;
		this.couponId = couponId;
	}

	@Override
	public void onResponse(BaseResponse response) {
		activity.dismissProgress();
		if (response.isSuccess()) {
			// Set true to mark the cached coupon list stale. CouponListCallback clears it again
			// after a successful load.
			App.getInstance().needRefresh = true;
			PushPayOrderBean order = (PushPayOrderBean) response;
			activity.startActivity(TicketPayWaitActivity.newIntent(activity, parkName, order.merchantId, couponId));
		} else {
			App.showToast(response.getLocalMessage());
		}
	}
}
