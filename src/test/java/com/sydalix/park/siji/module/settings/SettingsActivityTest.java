/*
 * Tests the settings screen reached from the side menu, through the settings helper and the item
 * helper that picks list rows. The feedback test checks input rules and the record the stub
 * backend keeps. The version test changes the backend's private seed by reflection and restores it
 * in finally. The logout test checks that each activity on the app's stack finishes and that a
 * fresh start shows WelcomeActivity.
 */
package com.sydalix.park.siji.module.settings;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.main.LoginActivity;
import com.sydalix.park.siji.module.main.WelcomeActivity;
import com.sydalix.park.siji.stub.StubBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Menu → 设置: the other version's settings list and its feedback screen (job 40). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** Logs in and opens 设置 from Home1's side menu. */
	private static Activity settings(String phone) throws Exception {
		Activity home = AppDriver.login(phone);
		AppDriver.click(home, R.id.btn_header_left);
		// The menu is opened first by the header's left button, and its settings entry is then
		// tapped.
		home.findViewById(R.id.frame_menu).findViewById(R.id.inc_settings).performClick();
		return AppDriver.next(home, 1000);
	}

	private static View item(Activity settings, int index) {
		// getChildAt counts the list's laid-out rows from 0.
		return ((ViewGroup) settings.findViewById(R.id.listView)).getChildAt(index);
	}

	@Test
	public void feedbackIsSentToTheBackendOnlyWhenNotEmptyAndNotTooLong() throws Exception {
		Activity settings = settings("13800140001");
		assertTrue(settings instanceof SettingsActivity);
		// The back button's label is removed so the comparison covers only the title and the rows.
		assertEquals("[设置] [意见反馈] [检查新版本] [当前版本 V1.0] [服务条款] [关于我们] [退出登录]",
				AppDriver.texts(settings.findViewById(android.R.id.content)).replace("[返回] ", ""));

		item(settings, 0).performClick();
		Activity feedback = AppDriver.next(settings, 1000);
		View submit = feedback.findViewById(R.id.btn_submit);
		// With the input still empty, the submit button starts disabled.
		assertFalse(submit.isEnabled());
		EditText input = (EditText) feedback.findViewById(R.id.et_input);
		// new char[101] holds 101 '\0' characters, each replaced by 停, giving 101 characters: one
		// over the 100 limit. That is enough to enable submit, yet it must be refused.
		input.setText(new String(new char[101]).replace('\0', '停'));
		assertTrue(submit.isEnabled());
		AppDriver.click(feedback, R.id.btn_submit);
		assertEquals("反馈内容不能超过100个字", AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast(), 1000));
		// A refused submit leaves the feedback screen open.
		assertFalse(feedback.isFinishing());

		input.setText("入口太难找");
		AppDriver.click(feedback, R.id.btn_submit);
		// The toast is read only once the screen is finishing, so the check is on the toast shown
		// when it closes.
		assertEquals("感谢您的反馈", AppDriver.waitFor(() -> feedback.isFinishing() ? ShadowToast.getTextOfLatestToast() : null, 5000));
		// The backend appends each feedback it receives, so the last entry is the one just sent.
		JSONObject sent = AppDriver.backend().feedbacks.get(AppDriver.backend().feedbacks.size() - 1);
		assertEquals("13800140001", sent.getString("telephone"));
		assertEquals("入口太难找", sent.getString("content"));
	}

	@Test
	public void checkVersionOffersTheBackendsNewerVersion() throws Exception {
		Activity settings = settings("13800140002");
		// seed is a private field of StubBackend, and reflection gives write access to the version
		// data the backend reports.
		Field seed = StubBackend.class.getDeclaredField("seed");
		seed.setAccessible(true);
		JSONObject version = ((JSONObject) seed.get(AppDriver.backend())).getJSONObject("app_version");
		String verNo = version.getString("ver_no");
		String verName = version.getString("ver_name");
		try {
			// Version number 2 and name 2.0 are set so the check reports a newer version than the
			// app's.
			version.put("ver_no", "2").put("ver_name", "2.0");
			item(settings, 1).performClick();
			// the upgrade dialog, over the new user's welcome
			Dialog upgrade = AppDriver.waitFor(() -> AppDriver.dialog() != null
					&& AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("2.0") ? AppDriver.dialog() : null, 5000);
			assertTrue(upgrade != null);
		} finally {
			// finally puts the old values back, even when the dialog check fails, so later calls
			// on this backend see the original version.
			version.put("ver_no", verNo).put("ver_name", verName);
		}
	}

	@Test
	public void logoutEndsTheSessionAndTheNextStartShowsWelcome() throws Exception {
		Activity settings = settings("13800140003");
		AppDriver.click(settings, R.id.btn_logout);
		// activityStack is the app's list of open activities, and after logout every one of them
		// must be finishing.
		for (Activity open : App.getInstance().activityStack) {
			assertTrue(open + " stays", open.isFinishing()); // the logged-out home too
		}
		assertTrue(AppDriver.next(settings, 1000) instanceof LoginActivity);
		assertFalse(UserSession.isLoggedIn());
		// AppDriver.open starts the app again, and with the session gone it must land on
		// WelcomeActivity.
		assertTrue(AppDriver.open() instanceof WelcomeActivity);
	}
}
