package com.sydalix.park.siji.function;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 44: the push client id that Getui hands the app is saved and uploaded (NetService) at login and when it changes. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	@Test
	public void thePushClientIdReachesTheBackend() throws Exception {
		AppDriver.login("13800130021");
		String clientId = UserSession.getPushClientId();
		assertTrue(clientId.length() > 0);
		long userId = UserSession.getUserId();
		Map<Long, String> uploaded = AppDriver.backend().pushClientIds;
		// The upload has not finished when login returns, so the backend's map is polled for up to
		// 5 s for this user's id.
		assertEquals(clientId, AppDriver.waitFor(() -> uploaded.get(userId), 5000));

		// a new client id while logged in: the receiver itself has it uploaded
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushManager.ACTION)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("action", 10002).putExtra("clientid", "c13800130021"));
		// This waits for the new id specifically, because the id uploaded at login is already in
		// the map and would satisfy a plain null check.
		assertEquals("c13800130021", AppDriver.waitFor(() -> "c13800130021".equals(uploaded.get(userId)) ? uploaded.get(userId) : null, 5000));
		assertEquals("c13800130021", UserSession.getPushClientId());
	}
}
