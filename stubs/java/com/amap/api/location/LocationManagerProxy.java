// Stand-in for the old AMap location SDK's com.amap.api.location.LocationManagerProxy (SDK not served).
// It reports the position a setting gives, read at each fix from system properties:
//   park.location.lat, park.location.lon, park.location.city, park.location.province,
//   park.location.citycode, park.location.address
// (defaults: Shenzhen, 22.543 / 114.058, "深圳市", "广东省", "0755", province + city).
// requestLocationData posts a first fix on the main looper at once, then checks every minTime ms and reports again
// when the set position moved by minDistance metres or more (or its city changed), until removeUpdates/destroy.
// getLastKnownLocation gives the last fix reported in this process (null before the first).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static volatile AMapLocation lastKnown;

	private final Map<AMapLocationListener, Runnable> updates = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public AMapLocation getLastKnownLocation(String provider) {
		return lastKnown;
	}

	public void requestLocationData(final String provider, final long minTime, final float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable update = new Runnable() {
			private AMapLocation last;

			@Override
			public void run() {
				AMapLocation fix = currentFix(provider);
				if (last == null || last.distanceTo(fix) >= minDistance || !fix.getCity().equals(last.getCity())) {
					last = fix;
					lastKnown = fix;
					listener.onLocationChanged(fix);
				}
				if (updates.get(listener) == this) {
					MAIN.postDelayed(this, Math.max(minTime, 1000));
				}
			}
		};
		updates.put(listener, update);
		MAIN.post(update);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable update = updates.remove(listener);
		if (update != null) {
			MAIN.removeCallbacks(update);
		}
	}

	public void destroy() {
		for (Runnable update : updates.values()) {
			MAIN.removeCallbacks(update);
		}
		updates.clear();
	}

	private static AMapLocation currentFix(String provider) {
		AMapLocation fix = new AMapLocation(provider);
		fix.setLatitude(Double.parseDouble(System.getProperty("park.location.lat", "22.543")));
		fix.setLongitude(Double.parseDouble(System.getProperty("park.location.lon", "114.058")));
		fix.setTime(System.currentTimeMillis());
		fix.setProvince(System.getProperty("park.location.province", "广东省"));
		fix.setCity(System.getProperty("park.location.city", "深圳市"));
		fix.setCityCode(System.getProperty("park.location.citycode", "0755"));
		fix.setAddress(System.getProperty("park.location.address", fix.getProvince() + fix.getCity()));
		return fix;
	}
}
