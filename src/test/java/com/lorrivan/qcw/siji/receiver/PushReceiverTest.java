/*
 * Imitates the push service by broadcasting its intent to the app with a JSON payload and fixed
 * task and message ids. An order push is checked to start no screen while only the home map is
 * missing. Once the map runs with the order's park as destination, the push must bring back the
 * map and lead to the order success screen. The scheduled alarm's intent is checked to restart the
 * push connection, which saves a fresh client id.
 */
package com.lorrivan.qcw.siji.receiver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.HomeMapActivity;
import com.lorrivan.qcw.siji.activity.PublicOrderSuccessActivity;
import com.lorrivan.qcw.siji.activity.WelcomeActivity;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.service.PushConnectService;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's push receiver and push connection (job 64). */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	/** Plays Getui's push server: an old-version payload reaches the app as the stand-in's broadcast. */
	private static void push(String payload) {
		Application app = RuntimeEnvironment.getApplication();
		// The payload goes as UTF-8 bytes, and taskid and messageid are fixed so that the feedback
		// can be checked as "t16/m16/" plus the payload's action_id.
		app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName()).putExtra("action", 10001)
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)).putExtra("taskid", "t16").putExtra("messageid", "m16"));
	}

	@Test
	public void anOrderDownReachesTheHomeMapAtItsPark() throws Exception {
		AppDriver.open();
		String orderDown = "{\"push_order_down\":{\"park_id\":1,\"order_no\":\"D160041\",\"action_id\":90001}}";
		push(orderDown); // only the main version's screens are open: they are left as they are
		// A one-second wait that finds no started activity shows the first push was dropped.
		assertNull(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 1000));
		Activity map = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomeMapActivity.class));
		// The push names park 1, so this destination is what lets the second push through.
		LocationProvider.getInstance(map).setParkId(1L); // heading to park 1
		push(orderDown);

		Intent handed = AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 3000);
		assertEquals(HomeMapActivity.class.getName(), handed.getComponent().getClassName());
		// The feedback joins task id, message id and the payload's action_id with slashes: t16,
		// m16 and 90001 give "t16/m16/90001".
		assertTrue(PushManager.getInstance().feedbacks.contains("t16/m16/90001"));
		assertEquals(map, AppDriver.deliver(handed)); // the map is singleTask: it gets the message
		Activity success = AppDriver.next(map, 1000);
		assertTrue(success instanceof PublicOrderSuccessActivity);
		// The order number in the payload must reach the success screen unchanged.
		assertEquals("D160041", ((TextView) success.findViewById(R.id.tv_order_no)).getText().toString());
	}

	@Test
	public void theAlarmRestartsThePushWhileLoggedIn() throws Exception {
		AppDriver.login("13800160041");
		AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Starting the welcome screen while logged in schedules an alarm whose pending intent
		// targets PushConnectService; its saved intent is reused below to fire the alarm by hand.
		Intent connect = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(PushConnectService.class.getName(), connect.getComponent().getClassName());

		shadowOf(Looper.getMainLooper()).idle(); // the start's own push connection done
		// Clearing the stored client id first means a non-empty id afterwards can only come from
		// the service run below.
		UserSession.savePushClientId("");
		RuntimeEnvironment.getApplication().startService(connect); // the alarm goes off
		assertNotNull(AppDriver.waitFor(() -> UserSession.getPushClientId().isEmpty() ? null : UserSession.getPushClientId(), 3000));
	}
}
