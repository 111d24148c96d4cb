package com.sydalix.park.siji.module.park;

import android.app.Activity;
import android.widget.PopupWindow;

import com.amap.api.maps2d.model.Marker;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.pay.PayOnLineParks;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives the park map as a user sees it: its park markers, the popup on top. */
public class ParkMaps {

	/** Home1 → 找车位: the map, once it shows parks. */
	public static Activity open(Activity home) {
		// Taps 找车位 again until a new screen opens, for up to 15 s.
		Activity map = AppDriver.tapUntilNext(home, R.id.btn_find_park, 15000);
		// The supplier stays null while no park marker is on screen, so open returns only once
		// parks are drawn.
		AppDriver.waitFor(() -> parks(map).isEmpty() ? null : true, 10000);
		return map;
	}

	/** The park markers on the map. */
	public static List<Marker> markers(Activity map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Marker marker : ((DirectMapView) map.findViewById(R.id.mapView)).getMap().getMapScreenMarkers()) {
			// Only markers carrying a CityParkItem are parks. Skipping every other marker keeps
			// the casts in parks() and tap() valid.
			if (marker.getObject() instanceof PayOnLineParks.CityParkItem) {
				markers.add(marker);
			}
		}
		return markers;
	}

	/** The names of the parks on the map. */
	public static List<String> parks(Activity map) {
		List<String> names = new ArrayList<String>();
		for (Marker marker : markers(map)) {
			names.add(((PayOnLineParks.CityParkItem) marker.getObject()).name);
		}
		return names;
	}

	/** Taps the park's marker. */
	public static void tap(Activity map, String park) {
		for (Marker marker : markers(map)) {
			// Every marker with that name is tapped, not just the first. If no name matches,
			// nothing is tapped.
			if (((PayOnLineParks.CityParkItem) marker.getObject()).name.equals(park)) {
				((ParkMapActivity) map).onMarkerClick(marker);
			}
		}
	}

	/** The popup window showing, or null. */
	public static PopupWindow popup() {
		// The latest popup may already be dismissed, so a hidden one counts as none.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}
}
