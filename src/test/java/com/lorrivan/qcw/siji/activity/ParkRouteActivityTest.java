/*
 * Drives the app from park 10003's info screen through the route screen to the navigation screen.
 * It then checks what the stub backend recorded, the destination stored in LocationProvider, and
 * what the shared navigation instance reports to a recording listener. Every test reaches
 * navigation the same way, through navigation(). The first test sets its listener before that so
 * nothing from the start on is missed, and the second sets it afterwards so only later events
 * could appear. Ten minutes of main-looper time are idled so the simulated drive can run to its
 * end.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviLocation;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Driving to a park (job 53): the route is computed, begun at the backend, then navigated to the park. */
@RunWith(RobolectricTestRunner.class)
public class ParkRouteActivityTest {

	/** From a park's info, 去这里: the route screen, then the navigation screen it opens. */
	private static Activity navigation() throws Exception {
		// Park 10003 is the destination that the later assertions check, both in the backend's
		// recorded route and in LocationProvider.
		ParkInfoActivity info = ParkInfoActivityTest.openPark("10003");
		AppDriver.click(info, R.id.btn_go);
		// The route screen must follow within a second of the tap, while the navigation screen it
		// opens is given up to five seconds.
		Activity route = AppDriver.next(info, 1000);
		assertTrue(route instanceof ParkRouteActivity);
		return AppDriver.next(route, 5000);
	}

	/** A navigation listener that writes down the start, each position and the arrival. */
	private static AMapNaviListener recorder(List<String> reports) {
		// Only start, position and arrival are recorded, and the route callbacks stay empty; the
		// tests assert on the order of the entries, with start first and arrival last.
		return new AMapNaviListener() {
			public void onCalculateRouteSuccess() {
			}

			public void onCalculateRouteFailure(int errorInfo) {
			}

			public void onStartNavi(int type) {
				reports.add("start");
			}

			public void onLocationChange(AMapNaviLocation location) {
				// The doubles' default string forms are joined by a comma, so latitude 22.533 and
				// longitude 114.059 give "22.533,114.059".
				reports.add(location.getCoord().getLatitude() + "," + location.getCoord().getLongitude());
			}

			public void onArriveDestination() {
				reports.add("arrived");
			}
		};
	}

	@Test
	public void theRouteIsBegunAndTheNavigationReachesThePark() throws Exception {
		List<String> reports = new ArrayList<String>();
		// Set on the shared navigation instance before the screens open, so the start callback is
		// caught as the first entry.
		AMapNavi.getInstance(RuntimeEnvironment.getApplication()).setAMapNaviListener(recorder(reports));
		Activity navi = navigation();
		assertTrue(navi instanceof ParkRouteNaviActivity);
		StubBackend backend = AppDriver.backend();
		// The last route the stub backend recorded is the one this test began, and its park_id
		// must be the park that was opened.
		assertEquals(10003, backend.routes.get(backend.routes.size() - 1).getLong("park_id"));
		assertEquals(Long.valueOf(10003), LocationProvider.getInstance(navi).getParkId());

		// Ten simulated minutes let the navigation finish: the second-to-last entry is the final
		// position and the last is the arrival.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals("start", reports.get(0));
		assertEquals("22.533,114.059", reports.get(reports.size() - 2));
		assertEquals("arrived", reports.get(reports.size() - 1));
	}

	/** The navigation screen destroyed (the user left it): no more positions nor arrival. */
	@Test
	public void leavingTheNavigationStopsIt() throws Exception {
		List<String> reports = new ArrayList<String>();
		Activity navi = navigation();
		// Set after the screen is up, so the empty list checked below covers only what follows the
		// destroy.
		AMapNavi.getInstance(navi).setAMapNaviListener(recorder(reports));
		// Destroying the screen directly stands for the user leaving; the idle that follows would
		// deliver any further positions or arrival, and none must come.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(navi);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals("[]", reports.toString());
	}

	@Test
	public void withGpsOffTheNavigationAsksToTurnItOn() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider disabled, the navigation screen must open a dialog whose message
		// asks the user to turn GPS on in settings.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity navi = navigation();
		Dialog prompt = AppDriver.dialog();
		assertEquals("导航需要打开GPS，是否去设置？", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
	}
}
