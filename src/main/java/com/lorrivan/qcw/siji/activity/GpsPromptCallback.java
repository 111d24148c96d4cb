/*
 * Dialog button handler on the navigation screen that opens the system location settings and then
 * finishes the navigation screen, so it is not resumed when the user comes back.
 */
package com.lorrivan.qcw.siji.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 导航: 打开系统的定位设置以开启GPS
 */
class GpsPromptCallback implements DialogInterface.OnClickListener {

	private final ParkRouteNaviActivity activity;

	GpsPromptCallback(ParkRouteNaviActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		activity.finish();
	}
}
