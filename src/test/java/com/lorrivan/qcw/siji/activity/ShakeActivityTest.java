package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shaking for a spot (job 59): the shake, read from the accelerometer, sends a demand at the user's position; the result
 * comes as the old version's push: an order at a park in range (success, cancel), or none (timeout with the parks nearby).
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

	@After
	public void reset() {
		// A position set by one test would otherwise hold for the next.
		System.clearProperty("park.location.lat");
		System.clearProperty("park.location.lon");
	}

	/** Logs in, opens the shake screen (the phone has an accelerometer) and shakes the phone: the demand is sent. */
	static ShakeActivity shake(String phone) throws Exception {
		AppDriver.login(phone);
		Application app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the shake screen starts, so it exists when the screen
		// looks for it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ShakeActivity shake = (ShakeActivity) AppDriver.start(new Intent(app, ShakeActivity.class));
		// One reading of 22 and 6 on x and y, plus 9.8 on z, is enough to count as a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {22f, 6f, 9.8f}).build());
		// The demand id is set once the demand has been sent, so the waiting text can be checked.
		AppDriver.waitFor(() -> LocationProvider.getInstance(shake).getDemandId(), 5000);
		assertEquals("正在为您寻找附近的空车位…", shake.waitingText.getText().toString());
		return shake;
	}

	/** The push server sends the demand's result: the old version's push receiver hands it to the shake screen. */
	static Activity pushResult(ShakeActivity shake, String phone) throws Exception {
		// The receiver starts an activity when the push arrives. It is captured here, then
		// delivered to the app.
		AppDriver.backend().pushDemand(phone);
		AppDriver.deliver(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000));
		// The shake screen then opens the result screen.
		return AppDriver.next(shake, 2000);
	}

	/** Waits for the app's toast. */
	static void toast(String text) {
		// Waits for the text, then asserts, so a timeout fails showing the latest toast instead of
		// null.
		AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null, 5000);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShakeNearAParkBooksASpotThatCanBeCancelled() throws Exception {
		ShakeActivity shake = shake("13800180301");
		ShakeSuccessActivity success = (ShakeSuccessActivity) pushResult(shake, "13800180301");
		// The shake screen finishes once the result arrives.
		assertTrue(shake.isFinishing());
		assertTrue(AppDriver.screen(success), AppDriver.screen(success).matches(
				".*\\[已为您找到车位\\] \\[QC\\d{10}\\] \\[5元/小时\\] \\[深圳市福田区福中三路市民中心\\] \\[\\d+m\\].*"));

		AppDriver.click(success, R.id.btn_cancel_order);
		((android.app.AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("订单已取消");
		assertTrue(success.isFinishing());
		// A second push for this phone starts no screen within a second.
		AppDriver.backend().pushDemand("13800180301"); // its demand was pushed once, and its order is cancelled
		assertNull(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 1000));
	}

	@Test
	public void aShakeWithNoParkInRangeOffersTheParksNearby() throws Exception {
		// Set before the backend and the login, so the demand is sent from 22.51, 114.045, where
		// no park is in range.
		System.setProperty("park.location.lat", "22.51");
		System.setProperty("park.location.lon", "114.045");
		AppDriver.backend();
		ShakeActivity shake = shake("13800180302");
		// The app's position is the one from the properties.
		assertEquals(22.51, App.getInstance().latitude, 1e-9);
		ShakeTimeoutActivity timeout = (ShakeTimeoutActivity) pushResult(shake, "13800180302");
		TextView message = (TextView) timeout.findViewById(R.id.tv_message);
		AppDriver.waitFor(() -> message.length() > 0 ? true : null, 5000);
		// Seven parks are recommended, nearest first: 上沙停车场 at 1.5km.
		assertEquals("附近暂无空车位，为您推荐7个停车场", message.getText().toString());
		assertTrue(AppDriver.texts(timeout.listView).startsWith("[上沙停车场] [2元/小时] [1.5km]"));

		timeout.listView.getChildAt(0).performClick();
		Activity info = AppDriver.next(timeout, 1000);
		assertEquals("上沙停车场", AppDriver.waitFor(() -> ((ParkInfoActivity) info).parkInfo == null ? null
				: ((ParkInfoActivity) info).parkInfo.name, 5000));
	}
}
