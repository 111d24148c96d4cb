/*
 * Covers two error pages: the network page reached when the backend is down at start, and the
 * location page opened by its intent. Each page's header button must launch the matching system
 * settings screen. Each retry must move on only once the cause is gone: the start goes back
 * through the welcome and guide once the backend answers, and the map opens once a city is known.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network and location error pages (job 55): the system settings, and retry once the backend or the position is back. */
@RunWith(RobolectricTestRunner.class)
public class ErrorNetworkActivityTest {

	@Test
	public void theStartRetriesOnceTheBackendIsBack() throws Exception {
		AppDriver.login("13800160021");
		StubBackend backend = AppDriver.backend();
		// down is shared state on the stub backend, and the finally block restores it so a failed
		// assertion cannot leave later requests failing.
		backend.down = true;
		Activity error;
		try {
			error = AppDriver.next(WelcomeActivityTest.welcome(), 5000);
			assertTrue(error instanceof ErrorNetworkActivity);
			error.findViewById(R.id.btn_header_right).performClick();
			assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(error).getNextStartedActivity().getAction());
		} finally {
			backend.down = false;
		}
		// This retry runs after the backend is back up, so it must lead to the welcome screen
		// again rather than to another error page.
		AppDriver.click(error, R.id.btn_retry);
		Activity welcome = AppDriver.next(error, 3000);
		assertTrue(welcome instanceof WelcomeActivity);
		assertTrue(AppDriver.next(welcome, 5000) instanceof GuideActivity);
	}

	@Test
	public void theMapOpensOnceThePositionIsBack() {
		Activity error = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ErrorLocationActivity.class));
		error.findViewById(R.id.btn_header_right).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(error).getNextStartedActivity().getAction());
		AppDriver.click(error, R.id.btn_retry);
		// With no city yet, a retry stays on the page and only shows this toast.
		assertEquals("定位失败，请打开定位服务后重试", AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast(), 3000));

		App.getInstance().bindLocationService(false); // the location service starts and reports the stand-in's position
		// Waits until App.city is non-null, which shows the location service has reported; a retry
		// before that would only toast again.
		AppDriver.waitFor(() -> App.getInstance().city, 3000);
		AppDriver.click(error, R.id.btn_retry);
		assertTrue(AppDriver.next(error, 3000) instanceof HomeMapActivity);
	}
}
