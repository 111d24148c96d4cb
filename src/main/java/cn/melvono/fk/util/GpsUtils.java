/*
 * Reports whether the system GPS location provider is enabled, asking the LocationManager obtained
 * from the given context.
 */
package cn.melvono.fk.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * GPS 状态
 */
public class GpsUtils {

	public static boolean isGpsOpen(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
