/*
 * Clears HomeActivity's loading flag when the coupon detail dialog closes, so a new detail can be
 * loaded.
 */
package com.sydalix.park.siji.module.main;

import android.content.DialogInterface;

/**
 * 详情弹窗关闭后可以再加载详情
 */
class CouponDialogDismissListener implements DialogInterface.OnDismissListener {
	private final HomeActivity activity;

	CouponDialogDismissListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.loading = false;
	}
}
