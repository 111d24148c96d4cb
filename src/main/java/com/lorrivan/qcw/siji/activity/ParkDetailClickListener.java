/*
 * Opens the park detail screen for the park captured at construction, passing its id as text and
 * its source id as a long.
 */
package com.lorrivan.qcw.siji.activity;

import android.view.View;

import com.lorrivan.qcw.siji.data.model.ParkInfo;

/**
 * 首页地图: 信息窗口打开停车场详情
 */
class ParkDetailClickListener implements View.OnClickListener {

	private final HomeMapActivity activity;
	private final ParkInfo park;

	ParkDetailClickListener(HomeMapActivity activity, ParkInfo park) {
		this.activity = activity;
		this.park = park;
	}

	@Override
	public void onClick(View v) {
		// park.sourceId must be non-null here, because longValue is called on it.
		ParkInfoActivity.start(activity, String.valueOf(park.id), park.sourceId.longValue());
	}
}
