package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.data.store.AccountFeatures;

/**
 * 欢迎页显示后: 有保存的账户时自动登录, 否则进入引导页或首页
 */
class SplashRunnable implements Runnable {

	private final WelcomeActivity activity;

	SplashRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (AccountFeatures.isLoggedIn(activity)) {
			WelcomeActivity.startAutoLogin(activity);
		} else {
			WelcomeActivity.openNextPage(activity);
		}
	}
}
