/*
 * Starts the notification settings screen directly, flips its switch and reopens the screen to
 * check that the switch's state is kept between openings; it is on at first.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.widget.ToggleImage;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The notification switch, started by its intent (job 61): kept when the screen is opened again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNotificationActivityTest {

	private static ToggleImage open() {
		Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SettingsNotificationActivity.class));
		return (ToggleImage) screen.findViewById(R.id.toggle);
	}

	@Test
	public void theSwitchIsKept() {
		ToggleImage toggle = open();
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(toggle.isChecked());
		// Each open() builds a fresh screen that reads the kept state, so it shows off after the
		// click above, and on again after a click made on another fresh screen.
		assertFalse(open().isChecked());
		open().performClick();
		assertTrue(open().isChecked());
	}
}
