/*
 * Exercises the screen for picking the park to pay at. It shows the nearby list with distances, a
 * search screen matching the keyword by name, initials or pinyin, and the pay screen that a pick
 * opens. The second test builds the picker directly through an ActivityController so it can pause
 * the picker before the location fix arrives, resume it, and then feed it an empty permission
 * result.
 */
package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picking the park to pay at (job 24): the nearby parks, and the city's parks searched by name, initials or pinyin. */
@RunWith(RobolectricTestRunner.class)
public class ParkListForSelectActivityTest {

	@Test
	public void nearbyParksAndTheCitysParksByNameInitialsOrPinyin() throws Exception {
		Activity picker = PayOnLineActivityTest.parkPicker(AppDriver.login("13800090021"));
		String nearby = AppDriver.texts(picker.findViewById(R.id.lv_parks));
		// The nearest park comes first, followed by its distance in metres and then the next park;
		// the full text is the assertion message.
		assertTrue(nearby, nearby.startsWith("[市民中心地下停车场] [") && nearby.contains("m] [购物公园停车场]"));

		AppDriver.click(picker, R.id.tv_park_search);
		Activity search = AppDriver.next(picker, 1000);
		EditText keyword = (EditText) search.findViewById(R.id.edit_park_name);
		ListView found = (ListView) search.findViewById(R.id.lv_parks_keyword);
		for (String text : new String[] {"华强", "hqb", "huaqiang"}) {
			keyword.setText(text);
			AppDriver.waitFor(() -> true, 100);
			// Each keyword is the assertion message, so a failure names which of the three
			// spellings missed.
			assertEquals(text, "[华强北路停车场] [2.9km]", AppDriver.texts(found));
		}
		found.performItemClick(null, 0, 0);
		Activity pay = AppDriver.next(search, 1000);
		assertEquals("华强北路停车场", PayOnLineActivityTest.text(pay, R.id.tv_park_name));
	}

	@Test
	public void theFixComesWhilePausedAndAnInterruptedPermissionRequestFails() throws Exception {
		Activity home = AppDriver.login("13800090022");
		// The picker is only built once the city park cache holds park 10001, so the nearby list
		// can be filled from it.
		AppDriver.waitFor(() -> DataCache.loadCityParks(false, null).containsKey(10001L) ? true : null, 5000);
		ActivityController<ParkListForSelectActivity> controller = Robolectric.buildActivity(ParkListForSelectActivity.class,
				ParkListForSelectActivity.createIntent(home, -1, 1)).setup();
		ParkListForSelectActivity picker = controller.pause().get(); // the user looks elsewhere before the fix
		// The lambda never returns a value, so the call only lets its 1000 ms pass while the
		// picker is paused.
		AppDriver.waitFor(() -> null, 1000);
		controller.resume();
		ListView nearby = (ListView) picker.findViewById(R.id.lv_parks);
		// After the resume, the nearby list must fill even though the fix came while the picker
		// was paused.
		assertTrue(AppDriver.waitFor(() -> nearby.getCount() > 0 ? true : null, 5000));

		// the system ends an interrupted request with no results
		picker.onRequestPermissionsResult(123, new String[0], new int[0]);
		// Empty permission and result arrays are treated as a failed location, shown in the
		// address view.
		assertEquals("定位失败，请刷新重试", PayOnLineActivityTest.text(picker, R.id.tv_address));
	}
}
