/*
 * Opens the system location source settings screen from the given activity so the user can turn
 * location on.
 */
package cn.melvono.fk.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * 系统的定位服务设置
 */
public class LocationSettings {

	public static void open(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
