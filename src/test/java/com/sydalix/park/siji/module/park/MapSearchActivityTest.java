/*
 * Drives the map's place search end to end. The map's search field starts the search screen for a
 * result, and typing a keyword fills its list. Picking a row finishes that screen with a result,
 * which the test hands back to the map by hand; the map then shows the place's name and its parks.
 * A second trip to the search screen checks the remembered history, the empty-result view, and the
 * toasts shown when the search key is pressed on a keyword with no match. The rows helper flattens
 * the list into one string so results are compared as text.
 */
package com.sydalix.park.siji.module.park;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: searching a place from the map moves the map there; the search keeps a history. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchActivityTest {

	/** The rows the list shows. */
	private static String rows(Activity search) {
		ListView list = (ListView) search.findViewById(R.id.listView);
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		// Each row is built fresh through adapter.getView with no view to recycle, so every
		// adapter item is read, not only the rows the list has laid out. AppDriver.texts renders a
		// row as bracketed strings, and rows are joined by spaces.
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.append(AppDriver.texts(adapter.getView(i, null, list))).append(' ');
		}
		// An empty adapter gives the empty string, which the later waits use to tell that nothing
		// was found.
		return rows.toString().trim();
	}

	@Test
	public void aSearchedPlaceMovesTheMapToItsParks() throws Exception {
		Activity map = ParkMaps.open(AppDriver.login("13800080201"));
		assertEquals(Arrays.asList("市民中心地下停车场"), ParkMaps.parks(map));
		AppDriver.click(map, R.id.et_search);
		// The request is kept because its intent is needed later to route the search screen's
		// result back to the map.
		ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
		Activity search = AppDriver.start(request.intent);
		((EditText) search.findViewById(R.id.actv_search)).setText("华强北");
		// The lambda gives null until the list has rows, so waitFor keeps asking for up to 5000 ms
		// and then yields the rows text.
		assertEquals("[华强北步行街] [广东省深圳市福田区]", AppDriver.waitFor(() -> rows(search).length() > 0 ? rows(search) : null, 5000));
		((ListView) search.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		AppDriver.waitFor(() -> search.isFinishing() ? true : null, 5000);
		// The test has to deliver the result itself: the search screen's result code and intent
		// are passed to the map against the original request.
		shadowOf(map).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("华强北步行街", ((TextView) map.findViewById(R.id.et_search)).getText().toString());
		// The parks near the new place load after the map moves, so the wait ends once the
		// expected park appears, and the whole list must then be exactly that one park.
		assertEquals(Arrays.asList("华强北路停车场"), AppDriver.waitFor(() -> ParkMaps.parks(map).contains("华强北路停车场")
				? ParkMaps.parks(map) : null, 10000));

		// again: the history, and a place that is not found
		AppDriver.click(map, R.id.et_search);
		Activity again = AppDriver.start(shadowOf(map).getNextStartedActivityForResult().intent);
		// Without any typing, the history now lists the place just picked ahead of the other
		// entry.
		assertEquals("[华强北步行街] [深圳市]", rows(again));
		TextView input = (TextView) again.findViewById(R.id.actv_search);
		input.setText("火星");
		// A keyword with no match empties the list, and the no-result view must show.
		AppDriver.waitFor(() -> rows(again).isEmpty() ? true : null, 5000);
		assertTrue(again.findViewById(R.id.tv_no_result).isShown());
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索火星没有结果", AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("搜索")
				? ShadowToast.getTextOfLatestToast() : null, 5000));
		input.setText("  "); // a blank keyword finds nothing either
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The prefix includes a space so the earlier toast for 火星, which also starts with 搜索,
		// cannot end this wait.
		assertEquals("搜索  没有结果", AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("搜索 ")
				? ShadowToast.getTextOfLatestToast() : null, 5000));
		// A failed search leaves the screen open.
		assertFalse(again.isFinishing());
	}
}
