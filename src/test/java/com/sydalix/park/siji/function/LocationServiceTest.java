package com.sydalix.park.siji.function;

import android.app.Activity;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.park.ParkMaps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Job 43: the position the app uses comes from the location service, and follows it. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

	/**
	 * The tests steer the reported position through these properties. Clearing them after each
	 * test keeps one test's fix from carrying into the next.
	 */
	@After
	public void reset() {
		System.clearProperty("park.location.lat");
		System.clearProperty("park.location.lon");
	}

	@Test
	public void theAppUsesThePositionTheServiceReports() throws Exception {
		System.setProperty("park.location.lat", "22.5446");
		System.setProperty("park.location.lon", "114.0856");
		Activity map = ParkMaps.open(AppDriver.login("13800080301"));
		assertEquals(22.5446, App.getInstance().latitude, 1e-9);
		assertEquals("深圳市", App.getInstance().city);
		// the fix's city is kept with the plate prefix found for it
		assertEquals("广东省深圳市粤B", UserSession.getSavedProvince() + UserSession.getSavedCity() + UserSession.getCarnoPrefix());
		assertEquals(Arrays.asList("华强北路停车场"), ParkMaps.parks(map));

		// the user drives to the civic centre: the next fix moves the app's position, and 定位 centres the map there
		System.setProperty("park.location.lat", "22.543");
		System.setProperty("park.location.lon", "114.058");
		// The new fix is not applied at once, so the longitude is polled for up to 15 s before the
		// latitude is read.
		AppDriver.waitFor(() -> App.getInstance().longitude == 114.058 ? true : null, 15000);
		assertEquals(22.543, App.getInstance().latitude, 1e-9);
		// Tapping 定位 recentres the map and reloads its parks, so the list is polled for up to 10 s
		// until the civic centre park appears.
		AppDriver.click(map, R.id.iv_current_position);
		assertEquals(Arrays.asList("市民中心地下停车场"), AppDriver.waitFor(() -> ParkMaps.parks(map).contains("市民中心地下停车场")
				? ParkMaps.parks(map) : null, 10000));
	}
}
