/*
 * Opens the list from the home map and checks its park names after each ordering: the default, by
 * distance, and by price through the popup. It then checks the names after a pull-up loads one
 * more park, and that the first row opens that park's info. Names are read from the adapter rather
 * than the screen, and each change is awaited because the reload arrives later.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.model.ParkInfo;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home map's parks as a list (job 49): sorted by distance and by price, paged, → a park's info. */
@RunWith(RobolectricTestRunner.class)
public class HomeListActivityTest {

	/**
	 * Joins the names of the adapter's ParkInfo items in adapter order and skips any other kind of
	 * item, so the string covers parks only; an empty adapter gives "[]".
	 */
	private static String names(HomeListActivity list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = ((ListView) list.listView.getRefreshableView()).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ParkInfo) {
				names.add(((ParkInfo) adapter.getItem(i)).name);
			}
		}
		return names.toString();
	}

	private static String waitForNames(HomeListActivity list, String expected) {
		// Polls for up to five seconds for the expected names. On time-out it returns the current
		// names, so assertEquals shows what the list holds instead of a bare null.
		return AppDriver.waitFor(() -> names(list).equals(expected) ? expected : null, 5000) == null ? names(list) : expected;
	}

	@Test
	public void theListSortsPagesAndOpensAPark() throws Exception {
		HomeMapActivity map = HomeMapActivityTest.openMap();
		AppDriver.click(map, R.id.header_right);
		HomeListActivity list = (HomeListActivity) AppDriver.next(map, 1000);
		// the map's parks: by default parks with a discount first, then the nearest
		assertEquals("[市民中心地下停车场, 购物公园停车场, 华强北路停车场, 车公庙停车场, 岗厦北停车场, 会展中心停车场, 莲花山公园停车场, 福田体育公园停车场]",
				names(list));

		// Sorting fetches again: the distance order brings in 上沙停车场 and drops 车公庙停车场, so it is a
		// new page from the backend, not the same eight parks re-sorted.
		AppDriver.click(list, R.id.rb_sort_by_distance);
		assertEquals("[市民中心地下停车场, 岗厦北停车场, 购物公园停车场, 会展中心停车场, 莲花山公园停车场, 福田体育公园停车场, 华强北路停车场, 上沙停车场]",
				waitForNames(list, "[市民中心地下停车场, 岗厦北停车场, 购物公园停车场, 会展中心停车场, 莲花山公园停车场, 福田体育公园停车场, 华强北路停车场, 上沙停车场]"));

		AppDriver.click(list, R.id.rb_sort_by_price);
		// Clicking the price sort opens a popup of orders, and the latest popup window is that
		// popup; item 1 is picked from its list.
		PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) sorts.getContentView()).performItemClick(null, 1, 1); // 价格从高到低
		assertEquals("[华强北路停车场, 购物公园停车场, 会展中心停车场, 车公庙停车场, 市民中心地下停车场, 岗厦北停车场, 莲花山公园停车场, 上沙停车场]",
				waitForNames(list, "[华强北路停车场, 购物公园停车场, 会展中心停车场, 车公庙停车场, 市民中心地下停车场, 岗厦北停车场, 莲花山公园停车场, 上沙停车场]"));
		assertEquals("价格从高到低", ((TextView) list.findViewById(R.id.rb_sort_by_price)).getText().toString());

		// Calls the pull-up handler directly instead of scrolling. The ninth park is appended, and
		// the first eight stay in place and in order.
		list.listView.onPullUpToRefresh(list.listView); // pulled up at the list's end: the next page
		assertEquals("[华强北路停车场, 购物公园停车场, 会展中心停车场, 车公庙停车场, 市民中心地下停车场, 岗厦北停车场, 莲花山公园停车场, 上沙停车场, 福田体育公园停车场]",
				waitForNames(list, "[华强北路停车场, 购物公园停车场, 会展中心停车场, 车公庙停车场, 市民中心地下停车场, 岗厦北停车场, 莲花山公园停车场, 上沙停车场, 福田体育公园停车场]"));

		((ListView) list.listView.getRefreshableView()).performItemClick(null, 0, 0);
		Activity info = AppDriver.next(list, 1000);
		assertTrue(info instanceof ParkInfoActivity);
		// parkInfo is filled once the park's details arrive, so its name is polled until it is
		// non-null.
		assertEquals("华强北路停车场", AppDriver.waitFor(() -> ((ParkInfoActivity) info).parkInfo == null ? null
				: ((ParkInfoActivity) info).parkInfo.name, 5000));
	}
}
