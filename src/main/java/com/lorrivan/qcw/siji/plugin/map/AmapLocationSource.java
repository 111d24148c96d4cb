/*
 * Acts as the map's location source. Activating it starts AMap location updates, and each
 * successful fix is saved through LocationProvider, then forwarded to the map's listener, then
 * announced to an optional LocationListener. init() must run before activate() or deactivate(),
 * because both use the location manager it creates. Only the AMapLocation callback does any work;
 * the platform Location callbacks are empty.
 */
package com.lorrivan.qcw.siji.plugin.map;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.LocationSource;
import com.lorrivan.qcw.siji.data.store.LocationProvider;

/**
 * 地图的定位源: 高德定位的结果显示在地图上, 并记为我的位置 (LocationProvider)
 */
public class AmapLocationSource implements LocationSource, AMapLocationListener {

	/** 定位结果的监听 */
	public interface LocationListener {
		void onLocated();
	}

	private final Context context;
	private LocationManagerProxy locationManager;
	/**
	 * Set by activate and cleared by deactivate. onLocationChanged checks it for null before
	 * forwarding a fix to the map.
	 */
	private OnLocationChangedListener mapListener;
	private LocationListener listener;

	public AmapLocationSource(Context context) {
		this.context = context;
	}

	public void init() {
		locationManager = LocationManagerProxy.getInstance(context);
	}

	public void setListener(LocationListener listener) {
		this.listener = listener;
	}

	@Override
	public void activate(OnLocationChangedListener mapListener) {
		this.mapListener = mapListener;
		// Asks for updates at least 5000 ms apart and after at least 10 m of movement, with this
		// object receiving them.
		locationManager.requestLocationData("lbs", 5000, 10, this);
	}

	@Override
	public void deactivate() {
		mapListener = null;
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix or one with a nonzero error code is dropped, and no listener is called.
		if (location == null || location.getAMapException().getErrorCode() != 0) {
			return;
		}
		// The position is saved before anyone is notified, so onLocated observers can already read
		// the new position from LocationProvider.
		LocationProvider.getInstance(context).setMyLocation(location.getLatitude(), location.getLongitude(),
				location.getProvince(), location.getCity(), location.getAddress());
		if (mapListener != null) {
			mapListener.onLocationChanged(location);
		}
		if (listener != null) {
			listener.onLocated();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
