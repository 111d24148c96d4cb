/*
 * Dialog button handler that finishes the navigation screen when the user declines to turn on GPS.
 */
package com.lorrivan.qcw.siji.activity;

import android.content.DialogInterface;

/**
 * 导航: 不打开GPS时关闭导航
 */
class NaviCancelCallback implements DialogInterface.OnClickListener {

	private final ParkRouteNaviActivity activity;

	NaviCancelCallback(ParkRouteNaviActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
