/*
 * On the shake timeout screen, a shake opens ShakeActivity and then finishes this screen, so going
 * back does not return to the timeout screen.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.sensor.ShakeDetector;

/**
 * 摇车位超时: 再摇一次重新摇车位
 */
class ShakeAgainListener implements ShakeDetector.Listener {

	private final ShakeTimeoutActivity activity;

	ShakeAgainListener(ShakeTimeoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		ShakeActivity.start(activity);
		activity.finish();
	}
}
