package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.model.ParkInfo;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The other version's home map, started by its intent after the start (job 48): the parks around the position. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapActivityTest {

	/** Opens the app (its server found), then the map by its intent, and waits for the first parks. */
	static HomeMapActivity openMap() throws Exception {
		AppDriver.open();
		HomeMapActivity map = (HomeMapActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomeMapActivity.class));
		// A null from the lambda means keep waiting, and any other value ends the wait. This
		// returns once parkList holds parks or after 5 seconds.
		AppDriver.waitFor(() -> map.parkList.isEmpty() ? null : true, 5000);
		// zoomed out, as a user pinches, so that all the page's markers are on the screen
		map.aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		return map;
	}

	/**
	 * Only markers carrying a ParkInfo count. The centre pin, whose object is null, is left out.
	 */
	private static List<Marker> parkMarkers(HomeMapActivity map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Marker marker : map.aMap.getMapScreenMarkers()) {
			if (marker.getObject() instanceof ParkInfo) {
				markers.add(marker);
			}
		}
		return markers;
	}

	private static String names(HomeMapActivity map) {
		List<String> names = new ArrayList<String>();
		for (Marker marker : parkMarkers(map)) {
			names.add(((ParkInfo) marker.getObject()).name);
		}
		return names.toString();
	}

	@Test
	public void theParksAreMarkersWithInfoWindowsAndPage() throws Exception {
		HomeMapActivity map = openMap();
		// The same eight parks in the same order as the list screen's default order.
		assertEquals("[市民中心地下停车场, 购物公园停车场, 华强北路停车场, 车公庙停车场, 岗厦北停车场, 会展中心停车场, 莲花山公园停车场, 福田体育公园停车场]",
				names(map));

		Marker park = parkMarkers(map).get(0);
		assertTrue(map.onMarkerClick(park)); // the map reports the tap
		View window = map.getInfoWindow(park);
		// Every text of the info window in view order: name, price, distance, address and the
		// details link.
		assertEquals("[市民中心地下停车场] [5元/小时] [15m] [深圳市福田区福中三路市民中心] [停车场详情]", AppDriver.texts(window));
		window.findViewById(R.id.lyt_open_info).performClick();
		assertTrue(AppDriver.next(map, 1000) instanceof ParkInfoActivity);

		// The second page holds only 上沙停车场, so the first page's eight plus one make nine parks in
		// all.
		AppDriver.click(map, R.id.btn_nextpage);
		assertEquals("[上沙停车场]", AppDriver.waitFor(() -> names(map).equals("[上沙停车场]") ? names(map) : null, 5000));
		// Only the count of 8 is checked after the wrap to the first page.
		AppDriver.click(map, R.id.btn_nextpage); // after the last page, the first again
		assertEquals(8, (int) AppDriver.waitFor(() -> parkMarkers(map).size() == 8 ? 8 : null, 5000));
	}

	@Test
	public void settingsMenuAndLocate() throws Exception {
		HomeMapActivity map = openMap();
		AppDriver.click(map, R.id.btn_settings);
		// The box starts checked. Unchecking it leaves only 福田体育公园停车场 of the eight.
		CheckBox paid = (CheckBox) AppDriver.dialog().findViewById(R.id.cb_show_paid);
		assertTrue(paid.isChecked());
		paid.performClick();
		assertEquals("[福田体育公园停车场]", names(map));

		AppDriver.click(map, R.id.header_left);
		// With no user logged in, the side menu's only text is 未登录.
		assertEquals("[未登录]", AppDriver.texts(map.findViewById(R.id.menu_frame)));
		map.onBackPressed();
		assertFalse(map.findViewById(R.id.menu_frame).isShown());

		// dragged far away (Guangzhou), the parks are looked for where the centre pin is: none there
		map.aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(23.13, 113.26)));
		// The centre pin is the marker with no object at the new latitude, matched within 0.001
		// degrees. It is polled for up to 2 seconds because it is placed after the camera moves.
		Marker pin = AppDriver.waitFor(() -> {
			for (Marker marker : map.aMap.getMapScreenMarkers()) {
				if (marker.getObject() == null && Math.abs(marker.getPosition().latitude - 23.13) < 0.001) {
					return marker;
				}
			}
			return null;
		}, 2000);
		map.onMarkerClick(pin);
		// A tap on the pin's window searches there. The toast reports none, and parkList is left
		// empty.
		map.getInfoWindow(pin).performClick();
		assertEquals("附近没有停车场", AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast(), 5000));
		assertTrue(map.parkList.isEmpty());

		AppDriver.click(map, R.id.btn_return); // locate: back to my position and its parks
		AppDriver.waitFor(() -> map.parkList.isEmpty() ? null : true, 5000);
		// The filter set in the settings dialog still holds, so only the one park shows again.
		assertEquals("[福田体育公园停车场]", names(map));
	}

	@Test
	public void myParkingNamesTheParkHeadedTo() throws Exception {
		AppDriver.login("13800170051");
		HomeMapActivity map = openMap();
		Marker park = parkMarkers(map).get(0);
		map.onMarkerClick(park);
		map.getInfoWindow(park).findViewById(R.id.lyt_open_info).performClick();
		ParkInfoActivity info = (ParkInfoActivity) AppDriver.next(map, ParkInfoActivity.class, 1000);
		AppDriver.waitFor(() -> info.parkInfo, 5000);
		AppDriver.click(info, R.id.btn_go); // 去这里: the route is begun, then navigated
		// the day's advert of the logged-in home screens may open in between
		assertTrue(AppDriver.next(AppDriver.next(info, ParkRouteActivity.class, 1000), ParkRouteNaviActivity.class, 5000)
				instanceof ParkRouteNaviActivity);
		// The parking panel names the park whose route was begun from the first marker, 市民中心地下停车场.
		AppDriver.click(map, R.id.btn_parking);
		assertEquals("市民中心地下停车场", ((TextView) map.findViewById(R.id.tv_parking_park)).getText().toString());
	}
}
