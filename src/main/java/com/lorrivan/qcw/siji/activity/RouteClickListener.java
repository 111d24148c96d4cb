/*
 * Opens the route screen for a trip from the user's position, as held by LocationProvider, to the
 * park whose info-window button was clicked.
 */
package com.lorrivan.qcw.siji.activity;

import android.view.View;

import com.lorrivan.qcw.siji.data.model.ParkInfo;
import com.lorrivan.qcw.siji.data.store.LocationProvider;

/**
 * 首页地图: 信息窗口的路线按钮, 从我的位置到停车场
 */
class RouteClickListener implements View.OnClickListener {

	private final HomeMapActivity activity;
	private final ParkInfo park;

	RouteClickListener(HomeMapActivity activity, ParkInfo park) {
		this.activity = activity;
		this.park = park;
	}

	@Override
	public void onClick(View v) {
		LocationProvider provider = LocationProvider.getInstance(activity);
		// The park's coordinates are stored as text and parsed here, so a null or non-numeric
		// value throws; e.g. "31.23" becomes 31.23. The final argument is passed as null.
		ParkRouteActivity.start(activity, park.id, provider.getMyLatitude(), provider.getMyLongitude(),
				Double.parseDouble(park.latitude), Double.parseDouble(park.longitude), null);
	}
}
