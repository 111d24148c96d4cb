/*
 * Starts the welcome screen directly and follows where it leads: the guide on the first start, the
 * home map on later ones, or the network error page while the backend is down. Each call to
 * welcome() stands for a new app start. What one start leaves behind decides where the next one
 * goes.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The other version's start, started by its intent (job 46): the guide on the first run, the map after; a saved account logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	static Activity welcome() {
		return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
	}

	@Test
	public void loggedOutTheGuideFirstThenTheMap() throws Exception {
		AppDriver.open();
		Activity welcome = welcome();
		// The guide opens only on the first start, and the welcome screen finishes itself after
		// handing over.
		assertTrue(AppDriver.next(welcome, 3000) instanceof GuideActivity);
		assertTrue(welcome.isFinishing());
		assertTrue(AppDriver.next(welcome(), 3000) instanceof HomeMapActivity);
		assertFalse(App.getInstance().loggedIn);
	}

	@Test
	public void withNoServerAddressItIsFoundOrTheNetworkErrorPageShown() throws Exception {
		StubBackend backend = AppDriver.backend(); // a fresh install: main's start, which finds the address, never ran
		// down is reset in finally so a failing assertion does not leave the shared backend
		// unreachable for the tests after it.
		backend.down = true;
		Activity error;
		try {
			error = AppDriver.next(welcome(), 5000);
			assertTrue(error instanceof ErrorNetworkActivity);
		} finally {
			backend.down = false;
		}
		// Retry opens a screen that in turn opens the guide, hence the nested next calls.
		AppDriver.click(error, R.id.btn_retry);
		assertTrue(AppDriver.next(AppDriver.next(error, 3000), 5000) instanceof GuideActivity);
		HomeMapActivity map = (HomeMapActivity) AppDriver.next(welcome(), 5000);
		// A non-empty park list on the map shows that the app reached the backend after the retry.
		assertTrue(AppDriver.waitFor(() -> map.parkList.isEmpty() ? null : true, 5000));
	}

	@Test
	public void aSavedAccountLogsInWithoutTheLogin() throws Exception {
		AppDriver.login("13800160001");
		assertTrue(AppDriver.next(welcome(), 3000) instanceof GuideActivity);
		assertTrue(AppDriver.next(welcome(), 3000) instanceof HomeMapActivity);
		assertTrue(App.getInstance().loggedIn);
		assertEquals("13800160001", UserSession.getMobile());
	}
}
