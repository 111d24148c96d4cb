/*
 * Runs the welcome screen's start-up decision and also handles the host lookup reply. run fetches
 * the server address when none is stored; otherwise it starts auto-login if an account is saved,
 * or moves to the next page. A successful lookup saves the address and calls run again, which
 * takes the other branches once the stored address is non-empty; a failed lookup opens the network
 * error page and closes the welcome screen.
 */
package com.lorrivan.qcw.siji.activity;

import android.text.TextUtils;

import com.lorrivan.qcw.siji.data.store.AccountFeatures;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.GetHostRes;

/**
 * 欢迎页显示后: 没有服务器地址时先取得 (同主版本的启动页, 失败时打开网络错误页);
 * 有保存的账户时自动登录, 否则进入引导页或首页
 */
class SplashRunnable implements Runnable, ResponseCallback {

	private final WelcomeActivity activity;

	SplashRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(UserSession.getServerUrl())) {
			ApiClient.getHost("ownercar", this);
		} else if (AccountFeatures.isLoggedIn(activity)) {
			WelcomeActivity.startAutoLogin(activity);
		} else {
			WelcomeActivity.openNextPage(activity);
		}
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (response.isSuccess()) {
			UserSession.setServerUrl(((GetHostRes) response).ipUrl);
			run();
		} else {
			ErrorNetworkActivity.start(activity);
			activity.finish();
		}
	}
}
