/*
 * Walks a logged-in user from the city-not-opened screen to the tell-us form. It fills in the
 * parking place and frequency, submits, and checks three things: the thanks screen, the demand the
 * stub backend recorded, and the step on to the home map. The backend's cityDemands list can hold
 * earlier entries, so the test reads its last one.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A city with no service, started by its intent (job 54): tell us where and how often you park, thanks, then the map. */
@RunWith(RobolectricTestRunner.class)
public class CityTellUsActivityTest {

	@Test
	public void theDemandReachesTheBackendThenTheMap() throws Exception {
		// A session is needed because the demand's user_id is compared with UserSession's id.
		AppDriver.login("13800160011");
		Activity notOpened = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CityNotOpenedActivity.class));
		AppDriver.click(notOpened, R.id.btn_tell_us);
		Activity tellUs = AppDriver.next(notOpened, 1000);
		((EditText) tellUs.findViewById(R.id.et_where_park)).setText("市民中心");
		((SeekBar) tellUs.findViewById(R.id.sb_park_frequence)).setProgress(2);
		// The seek bar's progress counts from zero: progress 2 shows 3, and 3 is the frequency
		// sent.
		assertEquals("3", ((TextView) tellUs.findViewById(R.id.tv_park_frequence)).getText().toString());
		AppDriver.click(tellUs, R.id.btn_submit);

		Activity thanks = AppDriver.next(tellUs, 5000);
		assertTrue(thanks instanceof CityTellUsSuccessActivity);
		assertTrue(tellUs.isFinishing());
		// The form sets no city, so the city checked below comes from the app rather than from
		// this screen's fields.
		List<JSONObject> demands = AppDriver.backend().cityDemands;
		JSONObject demand = demands.get(demands.size() - 1);
		assertEquals(UserSession.getUserId(), demand.getLong("user_id"));
		assertEquals("市民中心", demand.getString("park_location"));
		assertEquals(3, demand.getInt("park_frequency"));
		assertEquals("深圳市", demand.getString("city"));

		AppDriver.click(thanks, R.id.btn_goto_trial);
		assertTrue(AppDriver.next(thanks, 1000) instanceof HomeMapActivity);
	}
}
