/*
 * Drives the launcher screen against the stub backend along two paths. In the first, the splash
 * ad's skip label counts down and tapping it lands on WelcomeActivity. In the second, the backend
 * is marked down, so the host request fails and a retry dialog appears; once the flag is cleared,
 * tapping retry also reaches WelcomeActivity.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: open the app (hosts, splash ad, route by login). */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Test
	public void loggedOutUserSeesTheAdSkipsItAndReachesWelcome() throws Exception {
		AppDriver.backend();
		Activity launcher = AppDriver.launch();
		assertTrue(launcher instanceof LauncherActivity);
		final TextView skip = (TextView) launcher.findViewById(R.id.tv_go);
		// The skip label turns visible only once the ad is ready, so the wait polls its visibility
		// for up to ten seconds.
		assertNotNull(AppDriver.waitFor(() -> skip.getVisibility() == View.VISIBLE ? skip : null, 10000));
		// the seed's ads last 3 or 4 seconds, picked by weight
		assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过 \\([34]\\)"));
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.imageView).getVisibility());
		skip.performClick();
		assertTrue(AppDriver.next(launcher, 2000) instanceof WelcomeActivity);
	}

	@Test
	public void aFailedHostRequestOffersRetry() throws Exception {
		StubBackend backend = AppDriver.backend();
		backend.down = true;
		Activity launcher = AppDriver.launch();
		Dialog dialog = AppDriver.waitFor(AppDriver::dialog, 10000);
		// The flag is cleared as soon as the dialog appears and before retry is tapped, so the
		// retried request reaches a working backend.
		backend.down = false;
		assertNotNull(dialog);
		assertEquals("[网络错误,请重试] [取消] [重试]", AppDriver.texts(dialog.getWindow().getDecorView()));
		dialog.findViewById(R.id.btn_right).performClick();
		assertTrue(AppDriver.next(launcher, 15000) instanceof WelcomeActivity);
	}
}
