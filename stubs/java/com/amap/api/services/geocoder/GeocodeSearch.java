// Stand-in for AMap services' com.amap.api.services.geocoder.GeocodeSearch (AMap cloud unreachable): reverse
// geocoding from the stand-in's place list (core.PlaceList). The address is the nearest place's (province, city,
// district, street, number), if it lies within MAX_DISTANCE metres; the place's name is the building when it lies
// within the query's radius. Otherwise the address is empty (all null). Delivered on the main looper with code 0,
// while the app that asked is the one running (a test runner runs a new app on the same main looper for each test).
package com.amap.api.services.geocoder;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

/**
 * Has no forward geocoding and no synchronous getFromLocation, unlike AMap's GeocodeSearch.
 */
public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	/** Farther than this from every known place, no address is known. */
	private static final double MAX_DISTANCE = 50000;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private OnGeocodeSearchListener listener;
	private final Context app;

	public GeocodeSearch(Context context) {
		app = context.getApplicationContext();
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		double lat = query.getPoint().getLatitude();
		double lon = query.getPoint().getLongitude();
		RegeocodeAddress address = new RegeocodeAddress();
		PlaceList.Place place = PlaceList.nearest(lat, lon);
		double distance = place == null ? Double.MAX_VALUE : PlaceList.distance(lat, lon, place.lat, place.lon);
		if (distance <= MAX_DISTANCE) {
			address.province = place.province;
			address.city = place.city;
			address.district = place.district;
			address.township = "";
			address.neighborhood = "";
			address.building = distance <= query.getRadius() ? place.name : "";
			address.streetNumber = new StreetNumber(place.street, place.number);
			address.formatAddress = place.province + place.city + place.district + place.street + place.number
					+ address.building;
		}
		final RegeocodeResult result = new RegeocodeResult(address);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				ActivityThread running = ActivityThread.currentActivityThread();
				if (listener != null && running != null && running.getApplication() == app) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}
}
