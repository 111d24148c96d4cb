/*
 * Shake listener for the home map. Each shake resets pageState and then calls refreshMap(true), so
 * the reload starts from a fresh paging state.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.sensor.ShakeDetector;

/**
 * 首页地图: 摇一摇重新加载目标位置附近的停车场
 */
class SensorCallback implements ShakeDetector.Listener {

	private final HomeMapActivity activity;

	SensorCallback(HomeMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		activity.pageState.reset();
		activity.refreshMap(true);
	}
}
