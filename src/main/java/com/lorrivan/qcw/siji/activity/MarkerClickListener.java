/*
 * Forwards a view click to HomeMapActivity.onMarkerClick with the marker captured at construction,
 * so the activity's own marker-click logic decides what happens.
 */
package com.lorrivan.qcw.siji.activity;

import android.view.View;

import com.amap.api.maps2d.model.Marker;

/**
 * 首页地图: 点击停车场的信息窗口空白处关闭它
 */
class MarkerClickListener implements View.OnClickListener {

	private final HomeMapActivity activity;
	private final Marker marker;

	MarkerClickListener(HomeMapActivity activity, Marker marker) {
		this.activity = activity;
		this.marker = marker;
	}

	@Override
	public void onClick(View v) {
		activity.onMarkerClick(marker);
	}
}
