/*
 * Checks that AboutActivity opens from two places after one login: the side menu's inc_use_info
 * entry and a row of the settings list. The menu view found for the first entry is reused to open
 * settings afterwards.
 */
package com.sydalix.park.siji.module.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Menu → 关于我们, and 设置 → 关于我们: the joined About (job 39). */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutOpensFromTheMenuAndFromSettings() throws Exception {
		Activity home = AppDriver.login("13800140011");
		AppDriver.click(home, R.id.btn_header_left);
		View menu = home.findViewById(R.id.frame_menu);
		menu.findViewById(R.id.inc_use_info).performClick();
		Activity about = AppDriver.next(home, 1000);
		String texts = AppDriver.texts(about.getWindow().getDecorView());
		// The collected texts are passed as the failure message, so a failed check shows what the
		// screen actually read.
		assertTrue(texts, about instanceof AboutActivity && texts.contains("[关于我们]") && texts.contains("[V1.0]"));

		menu.findViewById(R.id.inc_settings).performClick();
		Activity settings = AppDriver.next(home, 1000);
		((ViewGroup) settings.findViewById(R.id.listView)).getChildAt(3).performClick();
		// The fourth child of the settings list must open About.
		assertTrue(AppDriver.next(settings, 1000) instanceof AboutActivity);
	}
}
