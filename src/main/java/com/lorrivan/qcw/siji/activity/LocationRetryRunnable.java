/*
 * Runs after a location retry on the location error screen: it closes the loading dialog, then
 * opens the home map and finishes if LocationProvider now has a city, otherwise toasts a location
 * failure and stays.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.util.ToastUtil;

/**
 * 重新定位: 主版本的定位服务已定位到我的位置时打开首页地图, 否则提示定位失败
 */
class LocationRetryRunnable implements Runnable {

	private final ErrorLocationActivity activity;

	LocationRetryRunnable(ErrorLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingDialog.dismiss();
		// A known city is taken as the sign that a location was obtained.
		if (LocationProvider.getInstance(activity).getMyCity() != null) {
			HomeMapActivity.launch(activity);
			activity.finish();
		} else {
			ToastUtil.show(activity, R.string.location_failed);
		}
	}
}
