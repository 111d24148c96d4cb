/*
 * Handles a tap on the map-centre marker's info window: it hides that window, stores the marker's
 * position as the target in the shared LocationProvider, resets the activity's page state and
 * calls refreshMap(true).
 */
package com.lorrivan.qcw.siji.activity;

import android.view.View;

import com.amap.api.maps2d.model.Marker;
import com.lorrivan.qcw.siji.data.store.LocationProvider;

/**
 * 首页地图: 点击地图中心标记的信息窗口, 在那里查找停车场
 */
class TargetClickListener implements View.OnClickListener {

	private final HomeMapActivity activity;
	private final Marker marker;

	TargetClickListener(HomeMapActivity activity, Marker marker) {
		this.activity = activity;
		this.marker = marker;
	}

	@Override
	public void onClick(View v) {
		marker.hideInfoWindow();
		LocationProvider provider = LocationProvider.getInstance(activity);
		// Both coordinates are written before refreshMap so that the refresh reads the new target.
		provider.setTargetLatitude(marker.getPosition().latitude);
		provider.setTargetLongitude(marker.getPosition().longitude);
		activity.pageState.reset();
		activity.refreshMap(true);
	}
}
