/*
 * Receives a coupon detail response for HomeActivity. It always hides the progress first. On
 * success it caches the detail by couponId, so later taps skip the request, and shows the dialog.
 */
package com.sydalix.park.siji.module.main;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.CouponDialogData;

/**
 * 停车券详情: 记下并显示在弹窗中 (弹窗关闭后才能再加载)
 */
class CouponDetailCallback implements ResponseCallback {
	private final HomeActivity activity;

	CouponDetailCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		activity.dismissProgress();
		CouponDialogData detail = (CouponDialogData) response;
		if (detail.isSuccess()) {
			App.getInstance().couponCache.put(detail.couponId, detail);
			activity.showCouponDialog(detail);
		} else {
			// On failure no dialog will be dismissed, so the loading flag is cleared here instead
			// of by the dismiss listener.
			activity.loading = false;
			App.showToast(detail.getLocalMessage());
		}
	}
}
