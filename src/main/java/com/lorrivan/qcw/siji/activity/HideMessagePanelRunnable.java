/*
 * Runnable that hides the home map activity's message panel when it runs, so the hiding can be
 * scheduled as a deferred task.
 */
package com.lorrivan.qcw.siji.activity;

/**
 * 首页地图: 首次使用的提示显示一段时间后关闭
 */
class HideMessagePanelRunnable implements Runnable {

	private final HomeMapActivity activity;

	HideMessagePanelRunnable(HomeMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideMessagePanel();
	}
}
