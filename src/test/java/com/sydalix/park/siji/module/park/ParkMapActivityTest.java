/*
 * Runs the park map on a fixed screen size and checks the parks it marks, the filter, the handoff
 * to the AMap app for navigation, and applying for a non-partner park. It also checks that a
 * city's park query is retried after a failure, and that a denied location permission is not asked
 * for again. The position used is put in two system properties by standNearTwoParks and cleared by
 * reset after every test. Parks are read through ParkMaps from the markers on screen, and they
 * come from the fake backend reached through AppDriver.backend(). One test adds a city and a park
 * to that backend's seed and removes them in a finally block.
 */
package com.sydalix.park.siji.module.park;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.pay.PayOnLineParks;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19 (parks on the map, filters), job 21 (navigate with the AMap app), job 22 (apply for a non-partner park). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ParkMapActivityTest {

	/**
	 * Tests that never call standNearTwoParks then run without the position properties, whatever
	 * order the tests run in.
	 */
	@After
	public void reset() {
		System.clearProperty("park.location.lat");
		System.clearProperty("park.location.lon");
	}

	/** Stands the user between the partner park 市民中心 and the non-partner park 莲花山. */
	private static void standNearTwoParks() {
		// The coordinates are given as strings because system properties only hold strings.
		System.setProperty("park.location.lat", "22.548");
		System.setProperty("park.location.lon", "114.057");
	}

	@Test
	public void theParksNearbyAreMarkedAndFiltered() throws Exception {
		standNearTwoParks();
		Activity map = ParkMaps.open(AppDriver.login("13800080001"));
		List<String> parks = ParkMaps.parks(map);
		assertEquals(Arrays.asList("莲花山公园停车场", "市民中心地下停车场"), parks); // 购物公园 is 1.5 km away, off the screen
		for (Marker marker : ParkMaps.markers(map)) {
			PayOnLineParks.CityParkItem park = (PayOnLineParks.CityParkItem) marker.getObject();
			// signed must be 0 for the 莲花山 park and 1 for every other marker; the park name is the
			// assertion message, so a failure names the park.
			assertEquals(park.name, park.name.startsWith("莲花山") ? 0 : 1, park.signed);
		}
		// the nearest partner park is selected: its fees and online pay
		assertEquals("市民中心地下停车场", ((TextView) map.findViewById(R.id.tv_map_title)).getText().toString());
		TextView free = (TextView) map.findViewById(R.id.tv_free_info);
		// The fee text is filled asynchronously, so the wait yields it once it is non-empty.
		assertEquals("30分钟内免费停车", AppDriver.waitFor(() -> free.getText().length() > 0 ? free.getText().toString() : null, 5000));

		// 筛选: without the non-partner parks
		AppDriver.click(map, R.id.iv_park_select);
		View filters = ParkMaps.popup().getContentView();
		// This option hides the non-partner parks; the markers are only checked after the popup
		// closes, and they are awaited because they change after the close.
		filters.findViewById(R.id.rel_map_select4).performClick();
		filters.findViewById(R.id.iv_close).performClick();
		// The wait ends when exactly one park is left, and that park must be the partner park.
		assertEquals(Arrays.asList("市民中心地下停车场"), AppDriver.waitFor(() -> ParkMaps.parks(map).size() == 1 ? ParkMaps.parks(map) : null, 5000));
	}

	@Test
	public void navigationOpensTheAMapApp() throws Exception {
		Activity map = ParkMaps.open(AppDriver.login("13800080011"));
		AppDriver.click(map, R.id.lyt_doute);
		// With no AMap package installed, the click only shows a toast, read at once with no wait.
		assertEquals("亲，请安装高德地图", ShadowToast.getTextOfLatestToast());

		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		// Registering the AMap package name with the package manager is what makes the next click
		// launch an intent.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
		AppDriver.click(map, R.id.lyt_doute);
		Intent navi = shadowOf(map).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", navi.getPackage());
		// The URI carries the selected park's name, encoded with Uri.encode, and its coordinates,
		// followed by fixed dev and style parameters.
		assertEquals("androidamap://navi?sourceApplication=park_siji&poiname=" + android.net.Uri.encode("市民中心地下停车场")
				+ "&lat=22.5431&lon=114.0579&dev=1&style=2", navi.getDataString());
	}

	@Test
	public void applyingForANonPartnerParkIsRecorded() throws Exception {
		standNearTwoParks();
		Activity map = ParkMaps.open(AppDriver.login("13800080021"));
		ParkMaps.tap(map, "莲花山公园停车场");
		// The apply button must exist and show while the applied label does not; this state is
		// reached only after the non-partner park is tapped.
		View apply = AppDriver.waitFor(() -> map.findViewById(R.id.tv_open_fee) != null && map.findViewById(R.id.tv_open_fee).isShown()
				&& !map.findViewById(R.id.tv_apply_ok).isShown() ? map.findViewById(R.id.tv_open_fee) : null, 5000);
		apply.performClick();
		TextView desc = (TextView) map.findViewById(R.id.tv_apply_desc);
		// After one application, the count reads 1 person, and the button is hidden.
		assertEquals("已有1人申请", AppDriver.waitFor(() -> desc.getText().length() > 0 ? desc.getText().toString() : null, 5000));
		assertFalse(apply.isShown());
		// the backend keeps it: selected again, the park shows it is applied for
		ParkMaps.tap(map, "市民中心地下停车场");
		// Selecting the partner park removes the apply view altogether, so findViewById gives
		// null.
		AppDriver.waitFor(() -> map.findViewById(R.id.tv_open_fee) == null ? true : null, 5000);
		ParkMaps.tap(map, "莲花山公园停车场");
		// Tapping 莲花山 again must bring back the applied state: the view is looked up afresh
		// because it was removed and re-created.
		TextView applied = AppDriver.waitFor(() -> map.findViewById(R.id.tv_apply_desc) != null
				&& ((TextView) map.findViewById(R.id.tv_apply_desc)).getText().length() > 0 ? (TextView) map.findViewById(R.id.tv_apply_desc) : null, 5000);
		assertEquals("已有1人申请", applied.getText().toString());
		assertEquals("已申请", ((TextView) map.findViewById(R.id.tv_apply_ok)).getText().toString());
		assertFalse(map.findViewById(R.id.tv_open_fee).isShown());
	}

	@Test
	public void aCityWhoseParkQueryFailedIsAskedForAgainOnTheNextMove() throws Exception {
		// seed is the fake backend's data; entries put here are appended at the end of each array,
		// which is what the cleanup below removes.
		JSONObject seed = AppDriver.backend().seed;
		seed.getJSONArray("cities").put(new JSONObject().put("name", "东莞市").put("file_id", 4419001).put("updated", 1735660800000L));
		seed.getJSONArray("parks").put(new JSONObject().put("id", 19001).put("city", "东莞市").put("name", "东莞市民中心停车场")
				.put("lat", 23.0205).put("lon", 113.7518).put("signed", 1).put("discount", 900).put("coupon", 1));
		try {
			standNearTwoParks();
			Activity map = ParkMaps.open(AppDriver.login("13800080031"));
			TextView free = (TextView) map.findViewById(R.id.tv_free_info);
			AppDriver.waitFor(() -> free.getText().length() > 0 ? true : null, 5000);
			AMap aMap = ((DirectMapView) map.findViewById(R.id.mapView)).getMap();
			// the user drags the map to 东莞 while the backend is down: the city's park query fails
			AppDriver.backend().down = true;
			try {
				// The toast count is taken before the move so the wait can detect the one new
				// toast the failed query shows.
				int toasts = ShadowToast.shownToastCount();
				aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(23.0205, 113.7518)));
				AppDriver.waitFor(() -> ShadowToast.shownToastCount() > toasts ? true : null, 5000);
			} finally {
				AppDriver.backend().down = false;
			}
			// a little further: the city's parks are asked for again and shown
			aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(23.0208, 113.7518)));
			assertEquals(Arrays.asList("东莞市民中心停车场"),
					AppDriver.waitFor(() -> ParkMaps.parks(map).isEmpty() ? null : ParkMaps.parks(map), 10000));
		} finally {
			// Removing the last element undoes the put above, since put appended it; this runs
			// even when the test fails.
			seed.getJSONArray("cities").remove(seed.getJSONArray("cities").length() - 1);
			seed.getJSONArray("parks").remove(seed.getJSONArray("parks").length() - 1);
		}
	}

	@Test
	public void aDeniedLocationIsNotAskedAgainWhenTheSystemDialogCloses() throws Exception {
		Activity home = AppDriver.login("13800080041");
		// The permission is denied, and the rationale flag is set, so the map sees a permission it
		// may ask for with an explanation.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
		Activity map = AppDriver.tapUntilNext(home, R.id.btn_find_park, 15000);
		ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
		// the system's dialog covers the map; the user denies, the map comes back
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Pausing and then resuming around the denied result mimics the system dialog covering the
		// map; the resume must not start a new request.
		instrumentation.callActivityOnPause(map);
		map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		instrumentation.callActivityOnResume(map);
		// assertSame proves the last recorded request is still the first one, so no second request
		// was made.
		assertSame(asked, shadowOf(map).getLastRequestedPermission());
	}
}
