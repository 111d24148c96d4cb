/*
 * Checks that the welcome screen's login button starts LoginActivity within one second and marks
 * the welcome screen as finishing on the way.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.Intent;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Job 2: choose a login method. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void loginOpensTheLoginScreen() {
		Activity welcome = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		AppDriver.click(welcome, R.id.btn_login);
		assertTrue(AppDriver.next(welcome, 1000) instanceof LoginActivity);
		assertTrue(welcome.isFinishing());
	}
}
