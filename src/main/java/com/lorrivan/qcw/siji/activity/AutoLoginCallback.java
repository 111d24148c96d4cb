/*
 * Handles the auto-login reply on the welcome screen. A network error swaps in the network error
 * page and stops there. Otherwise success marks the App as logged in, any other reply logs out
 * through LoginApi, and either way openNextPage continues start-up.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.net.api.LoginApi;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 自动登录的应答: 网络失败时打开网络错误页; 否则成功时记下已登录, 账户失效时退出登录, 再进入引导页或首页
 */
class AutoLoginCallback implements ResponseCallback {

	private final WelcomeActivity activity;

	AutoLoginCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (response.isNetworkError()) {
			ErrorNetworkActivity.start(activity);
			activity.finish();
			// Returning keeps openNextPage from also running after the welcome screen has
			// finished.
			return;
		}
		if (response.isSuccess()) {
			App.getInstance().loggedIn = true;
		} else {
			new LoginApi(activity).logout();
		}
		WelcomeActivity.openNextPage(activity);
	}
}
