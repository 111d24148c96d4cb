/*
 * One-shot pre-draw hook that, on its first draw pass, removes itself, scrolls the home list to
 * the top and opens the first coupon as if it were tapped.
 */
package com.sydalix.park.siji.module.main;

import android.view.ViewTreeObserver;

/**
 * 首次绘制排在最前的指定停车券时, 滚到顶部并显示它的详情
 */
class FocusCouponPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final HomeActivity activity;
	private boolean shown;

	FocusCouponPreDrawListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		// Removed before anything else, so it fires once per registration even when the coupon
		// list is empty. Returning true lets the draw go ahead.
		activity.listLayout.getViewTreeObserver().removeOnPreDrawListener(this);
		if (!shown && !activity.coupons.isEmpty()) {
			shown = true;
			activity.scrollView.getRefreshableView().scrollTo(0, 0);
			new CouponActionListener(activity).onCouponClick(activity.coupons.get(0));
		}
		return true;
	}
}
