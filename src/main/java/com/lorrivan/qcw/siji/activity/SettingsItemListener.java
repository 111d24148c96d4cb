/*
 * After the map settings change, redraws the park markers and the range circle, then applies the
 * traffic-layer setting that LocationProvider now holds.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.activity.widget.SettingsDialog;
import com.lorrivan.qcw.siji.data.store.LocationProvider;

/**
 * 首页地图: 设置改变后更新标记、范围和路况
 */
class SettingsItemListener implements SettingsDialog.Listener {

	private final HomeMapActivity activity;

	SettingsItemListener(HomeMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSettingsChanged() {
		activity.updateParkMarkers();
		activity.updateRangeCircle();
		activity.aMap.setTrafficEnabled(LocationProvider.getInstance(activity).isTrafficEnabled());
	}
}
