// Stand-in for AMap's navigation SDK (com.amap.api.navi, not served; its route planning runs in AMap's cloud):
// a drive route is the straight segment between the two points it is given, its length and a time from it
// (at DRIVE_SPEED); navigation follows that segment over that time on the main looper, reporting positions to the
// listeners, and ends at the target with onArriveDestination (unless stopNavi stops it first). Only the members the
// app calls are here.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

	public static final int GPSNaviMode = 1;
	public static final int EmulatorNaviMode = 2;
	public static final int DrivingDefault = 0;

	/** Metres a second the stand-in drives at (36 km/h). */
	private static final float DRIVE_SPEED = 10f;
	/** Positions reported along the route, evenly over its time. */
	private static final int STEPS = 10;

	private static AMapNavi instance;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	/** Runs the navigation's reports; stopNavi drops those still to come. */
	private final Handler navi = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private NaviLatLng from;
	private NaviLatLng to;
	/** Time of the planned route, seconds. */
	private int allTime;

	private AMapNavi(Context context) {
		this.context = context;
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new AMapNavi(context.getApplicationContext());
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/** Plans the route from the first start point to the first end point; the answer reaches the listeners. */
	public boolean calculateDriveRoute(List<NaviLatLng> startPoints, List<NaviLatLng> endPoints, List<NaviLatLng> wayPoints,
			int strategy) {
		final boolean planned = startPoints != null && !startPoints.isEmpty() && endPoints != null && !endPoints.isEmpty();
		if (planned) {
			from = startPoints.get(0);
			to = endPoints.get(0);
			float[] length = new float[1];
			Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), length);
			allTime = Math.round(length[0] / DRIVE_SPEED);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
					if (planned) {
						listener.onCalculateRouteSuccess();
					} else {
						listener.onCalculateRouteFailure(2);
					}
				}
			}
		});
		return planned;
	}

	/** Follows the planned route to its end, reporting the positions and the arrival to the listeners. */
	public boolean startNavi(final int naviMode) {
		if (to == null) {
			return false;
		}
		for (int step = 0; step <= STEPS + 1; step++) {
			final int at = step;
			navi.postDelayed(new Runnable() {
				@Override
				public void run() {
					for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
						if (at == 0) {
							listener.onStartNavi(naviMode);
						} else if (at <= STEPS) {
							double fraction = (double) at / STEPS;
							listener.onLocationChange(new AMapNaviLocation(at == STEPS ? to : new NaviLatLng(
									from.getLatitude() + (to.getLatitude() - from.getLatitude()) * fraction,
									from.getLongitude() + (to.getLongitude() - from.getLongitude()) * fraction)));
						} else {
							listener.onArriveDestination();
						}
					}
				}
			}, step * allTime * 1000L / STEPS);
		}
		return true;
	}

	/** Stops the navigation: no more positions nor arrival. */
	public void stopNavi() {
		navi.removeCallbacksAndMessages(null);
	}
}
