package com.sydalix.park.siji.module.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking a plate for a result (CarAddActivity, started by its intent): one of mine, or a new one added. */
@RunWith(RobolectricTestRunner.class)
public class CarAddActivityTest {

	private static Activity open(Activity home) {
		Activity screen = AppDriver.start(new Intent(home, CarAddActivity.class));
		// The list of plates loads asynchronously.
		AppDriver.waitFor(() -> AppDriver.texts(screen.findViewById(R.id.list_car_no)).length() > 0 ? true : null, 5000);
		return screen;
	}

	private static String returned(Activity screen) {
		// The result is only read once the screen finishes.
		AppDriver.waitFor(() -> screen.isFinishing() ? true : null, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The plate comes back in the request_carno extra.
		return shadowOf(screen).getResultIntent().getStringExtra("request_carno");
	}

	@Test
	public void aPlateIsPickedOrAddedAndReturned() throws Exception {
		Activity home = AppDriver.login("13800150001");
		Activity screen = open(home);
		assertEquals("[粤B] [12345]", AppDriver.texts(screen.findViewById(R.id.list_car_no)));
		// nothing chosen yet
		AppDriver.click(screen, R.id.btn_sure);
		assertEquals("请选择车牌号", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) screen.findViewById(R.id.list_car_no);
		list.getChildAt(0).performClick();
		AppDriver.click(screen, R.id.btn_sure);
		assertEquals("粤B12345", returned(screen));

		// a typed number is added to my plates with the wheels' prefix, and returned
		Activity again = open(home);
		((EditText) again.findViewById(R.id.et_car_no)).setText("88888");
		AppDriver.click(again, R.id.btn_sure);
		// The wheels' prefix 粤B is joined to the typed 88888.
		assertEquals("粤B88888", returned(again));
		assertEquals("您已成功添加车牌:粤B88888", ShadowToast.getTextOfLatestToast());
		// Adding a plate leaves the default plate as it was.
		assertEquals("粤B12345", UserSession.getDefaultCarNo());
		// Plates are listed in the order they were added.
		assertEquals("[粤B] [12345] [粤B] [88888]", AppDriver.texts(open(home).findViewById(R.id.list_car_no)));

		// typed in lower case, as the field shows it in upper case: added in upper case
		Activity lower = open(home);
		((EditText) lower.findViewById(R.id.et_car_no)).setText("a6666");
		AppDriver.click(lower, R.id.btn_sure);
		// The typed a becomes A in the returned plate.
		assertEquals("粤BA6666", returned(lower));
	}
}
