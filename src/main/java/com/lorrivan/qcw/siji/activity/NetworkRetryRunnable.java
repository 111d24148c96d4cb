/*
 * Retry action on the network error screen: it closes the loading dialog, restarts from
 * WelcomeActivity so the whole start-up sequence runs again, and finishes the error screen.
 */
package com.lorrivan.qcw.siji.activity;

import android.content.Intent;

/**
 * 重新连接: 回到欢迎页重新启动 (自动登录再次失败时又回到网络错误页)
 */
class NetworkRetryRunnable implements Runnable {

	private final ErrorNetworkActivity activity;

	NetworkRetryRunnable(ErrorNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingDialog.dismiss();
		activity.startActivity(new Intent(activity, WelcomeActivity.class));
		activity.finish();
	}
}
