/*
 * Second step of using a coupon. A failed submit or a coupon without parks stops the flow with the
 * progress hidden and a toast. Otherwise the coupon's first park goes to the activity to place the
 * order, and the progress stays shown for that next request.
 */
package com.sydalix.park.siji.module.main;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.module.main.TicketListAdapter.ParkItem;
import com.sydalix.park.siji.module.main.TicketListAdapter.TicketItem;

/**
 * 停车券可用: 在它的(第一个)车场用券
 */
class SubmitCouponCallback implements ResponseCallback {
	private final HomeActivity activity;
	private final TicketItem coupon;

	SubmitCouponCallback(HomeActivity activity, TicketItem coupon) {
		this.activity = activity;
		this.coupon = coupon;
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (!response.isSuccess()) {
			activity.dismissProgress();
			App.showToast(response.getLocalMessage());
		} else if (coupon.parks.isEmpty()) {
			activity.dismissProgress();
			App.showToast("该停车券没有可用的停车场");
		} else {
			ParkItem park = coupon.parks.get(0);
			activity.useCoupon(coupon.id, park.parkName, park.id);
		}
	}
}
