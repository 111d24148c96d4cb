/*
 * Animates a map marker from a start coordinate to its target over 1.5 seconds, reposting itself
 * on the given handler about every 16 ms until time runs out or the activity closes.
 */
package com.lorrivan.qcw.siji.activity;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/**
 * 首页地图: 地图停止移动后, 中心标记从上方弹落到它的位置
 */
class BounceRunnable implements Runnable {

	private static final long DURATION_MS = 1500;

	/**
	 * Read only to stop the loop once the screen is finishing.
	 */
	private final HomeMapActivity activity;
	/**
	 * An uptimeMillis timestamp that the animation counts from; it must come from
	 * SystemClock.uptimeMillis to match the readings in run.
	 */
	private final long start;
	private final Interpolator interpolator;
	private final LatLng markerLatLng;
	private final LatLng startLatLng;
	private final Marker marker;
	private final Handler handler;

	BounceRunnable(HomeMapActivity activity, long start, Interpolator interpolator, LatLng markerLatLng, LatLng startLatLng,
			Marker marker, Handler handler) {
		this.activity = activity;
		this.start = start;
		this.interpolator = interpolator;
		this.markerLatLng = markerLatLng;
		this.startLatLng = startLatLng;
		this.marker = marker;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Elapsed time is clamped to 1 before interpolation; e.g. 750 ms elapsed gives input 0.5,
		// and anything at or past 1500 ms gives 1.
		float t = interpolator.getInterpolation(Math.min(1f, (float) (SystemClock.uptimeMillis() - start) / DURATION_MS));
		// Linear blend of both coordinates by t: t = 0 is the start point, t = 1 is the marker's
		// target, and values between place the marker proportionally along the way.
		marker.setPosition(new LatLng(t * markerLatLng.latitude + (1 - t) * startLatLng.latitude,
				t * markerLatLng.longitude + (1 - t) * startLatLng.longitude));
		// Stops reposting once 1500 ms have passed or the activity is finishing, which ends the
		// loop when the screen closes.
		if (SystemClock.uptimeMillis() - start < DURATION_MS && !activity.isFinishing()) {
			handler.postDelayed(this, 16);
		}
	}
}
