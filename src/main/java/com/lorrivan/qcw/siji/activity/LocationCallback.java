/*
 * Location listener for the home map that handles the first fix differently from later ones,
 * tracked in the located flag.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.plugin.map.AmapLocationSource;

/**
 * 首页地图: 第一次定位后移到我的位置并加载停车场, 之后更新我的位置标记
 */
class LocationCallback implements AmapLocationSource.LocationListener {

	private final HomeMapActivity activity;
	private boolean located;

	LocationCallback(HomeMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocated() {
		// On the first fix only, close the locating dialog and move to the user; later fixes just
		// move the marker, and are ignored while no marker exists.
		if (!located) {
			located = true;
			activity.locatingDialog.dismiss();
			activity.moveToMyLocation();
		} else if (activity.locationMarker != null) {
			activity.updateLocationMarkerPosition();
		}
	}
}
