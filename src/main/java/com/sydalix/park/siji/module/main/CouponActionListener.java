/*
 * Routes coupon taps from the home list to HomeActivity. A detail tap shows the CouponDialogData
 * cached under the coupon id, or asks the activity to load it when there is none. A use tap goes
 * straight to prepareCoupon.
 */
package com.sydalix.park.siji.module.main;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.data.CouponDialogData;
import com.sydalix.park.siji.module.main.TicketListAdapter.TicketItem;

/**
 * 首页停车券的点击: 详情 (已取得的直接显示) 和使用
 */
class CouponActionListener {
	private final HomeActivity activity;

	CouponActionListener(HomeActivity activity) {
		this.activity = activity;
	}

	void onCouponClick(TicketItem coupon) {
		CouponDialogData detail = App.getInstance().couponCache.get(coupon.id);
		if (detail != null) {
			activity.showCouponDialog(detail);
		} else {
			activity.loadCouponDetail(coupon.id);
		}
	}

	void onUseClick(TicketItem coupon) {
		activity.prepareCoupon(coupon);
	}
}
