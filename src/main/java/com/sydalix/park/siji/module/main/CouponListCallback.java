/*
 * Handles the home screen's coupon-list reply. The pull-to-refresh spinner is stopped first on
 * every outcome. A success is cached and shown, and a failure only shows the server's message.
 */
package com.sydalix.park.siji.module.main;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.QueryTicketListRes;

/**
 * 我的停车券: 缓存并显示, 再按需刷新每日配置
 */
class CouponListCallback implements ResponseCallback {
	private final HomeActivity activity;

	CouponListCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		activity.scrollView.onRefreshComplete();
		QueryTicketListRes res = (QueryTicketListRes) response;
		if (res.isSuccess()) {
			UserSession.setLastRefreshTime(System.currentTimeMillis());
			// Clearing the flag marks the list as current. UseCouponCallback sets it back to true
			// after an order is placed.
			App.getInstance().needRefresh = false;
			DataCache.saveTicketList(res);
			activity.bindData(res);
			activity.refreshConfigIfExpired();
		} else {
			App.showToast(res.getLocalMessage());
		}
	}
}
