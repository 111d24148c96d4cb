package com.sydalix.park.siji;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.sydalix.park.siji.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the stub backend on a free loopback port, the app started from its launcher
 * intent, each screen reached printed with its visible texts. With -Dstart.backend=down the server
 * setting points at a port where nothing answers; with -Dstart.phone=N the user logs in with that phone
 * (the SMS code the backend prints) and enters the first plate 粤B12345 if asked.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		if ("down".equals(System.getProperty("start.backend"))) {
			// Started and then stopped, so the address names a port where nothing listens.
			StubBackend dead = new StubBackend().start();
			System.setProperty("park.server", dead.address());
			dead.stop();
		} else {
			System.out.println("stub backend at " + AppDriver.backend().address());
		}
		// From here on, start() prints each screen it starts.
		AppDriver.print = true;
		String phone = System.getProperty("start.phone");
		Activity activity = phone == null ? AppDriver.launch() : AppDriver.login(phone);
		String shown = "screen " + AppDriver.screen(activity);
		long quietSince = System.currentTimeMillis();
		// Runs until 10 s pass without a new screen starting.
		while (System.currentTimeMillis() - quietSince < 10000) {
			// Each poll runs the looper for up to 500 ms.
			Intent next = AppDriver.waitFor(shadowOf(activity)::getNextStartedActivity, 500);
			if (next != null) {
				activity = AppDriver.start(next);
				quietSince = System.currentTimeMillis();
			}
			Dialog dialog = AppDriver.dialog();
			String now = "screen " + AppDriver.screen(activity)
					+ (dialog == null ? "" : "\ndialog " + AppDriver.texts(dialog.getWindow().getDecorView()));
			// The screen and dialog texts are printed only when they change.
			if (!now.equals(shown)) {
				System.out.println(now);
				shown = now;
			}
		}
	}
}
