/*
 * Reflects shake progress on the shake screen: a waiting text while the request is out, a label
 * for each pushed status, and closing the screen when the request is cancelled.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.helper.ShakeController;

/**
 * 摇车位: 需求已发出时等待结果, 推送的车位状态, 需求取消后关闭
 */
class ShakeStateListener implements ShakeController.Listener {

	private final ShakeActivity activity;

	ShakeStateListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onWaiting() {
		activity.waitingText.setText(R.string.shake_waiting);
	}

	@Override
	public void onStatus(int status) {
		String[] texts = activity.getResources().getStringArray(R.array.parking_status);
		// The status indexes the parking_status string array; out-of-range values such as -1 or
		// the array's length leave the text unchanged.
		if (status >= 0 && status < texts.length) {
			activity.waitingText.setText(texts[status]);
		}
	}

	@Override
	public void onCancelled() {
		activity.finish();
	}
}
