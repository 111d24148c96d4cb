package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.SpinnerItem;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved tracks (job 60): each route begun to a park is a track; listed, deleted after a long press, shown on its map and deleted there. */
@RunWith(RobolectricTestRunner.class)
public class TrackListActivityTest {

	/** From a park's info, 去这里: the route is begun, navigation starts, and the finished route screen goes as Android ends it. */
	private static void driveTo(String code) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkInfoActivity.class);
		IntentExtras.put(intent, "park_code", code);
		IntentExtras.put(intent, "distance", 0L);
		ParkInfoActivity info = (ParkInfoActivity) AppDriver.start(intent);
		// parkInfo is non-null once the park's info has loaded, so 去这里 acts on a loaded park.
		AppDriver.waitFor(() -> info.parkInfo, 5000);
		AppDriver.click(info, R.id.btn_go);
		Activity route = AppDriver.next(info, 1000);
		// The route screen must itself start navigation within 5 s.
		assertTrue(AppDriver.next(route, 5000) instanceof ParkRouteNaviActivity);
		// Robolectric never destroys a started activity on its own, so the route screen's
		// onDestroy is called here.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(route);
	}

	/** Logged in with that phone, two routes driven (to 10003, then 10001): the list of their two tracks. */
	private static TrackListActivity twoTracks(String phone) throws Exception {
		AppDriver.login(phone);
		driveTo("10003");
		driveTo("10001");
		TrackListActivity list = (TrackListActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TrackListActivity.class));
		// Each test logs in with a phone of its own. The backend is shared for the run, so this
		// keeps one test's tracks out of the other test's count of two.
		AppDriver.waitFor(() -> list.adapter.getCount() == 2 ? true : null, 5000);
		return list;
	}

	private static String rows(TrackListActivity list) {
		return AppDriver.texts(list.listView.getRefreshableView());
	}

	@Test
	public void tracksAreListedShownOnTheirMapAndDeleted() throws Exception {
		TrackListActivity list = twoTracks("13800180501");
		// Each row reads [name] [address] [time]. The time part may hold only digits, dashes,
		// colons and spaces.
		assertTrue(rows(list), rows(list).matches("\\[市民中心地下停车场\\] \\[深圳市福田区福中三路市民中心\\] \\[[-\\d: ]+\\]"
				+ " \\[会展中心停车场\\] \\[.+\\] \\[[-\\d: ]+\\].*"));

		// a long press shows the item's delete button
		ListView rows = (ListView) list.listView.getRefreshableView();
		// The listener is called directly for position 1, the second row. Only after the long
		// press is that row's delete button there to click.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
		rows.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		AppDriver.waitFor(() -> list.adapter.getCount() == 1 ? true : null, 5000);
		// With the second track gone, the first one is the only row left.
		assertTrue(rows(list), rows(list).startsWith("[市民中心地下停车场]"));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		TrackInfoActivity info = (TrackInfoActivity) AppDriver.next(list, 1000);
		List<Marker> markers = ((MapView) info.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		// The one remaining track has one marker at 22.5431, 114.0579, checked to within 1e-6.
		assertEquals(22.5431, markers.get(0).getPosition().latitude, 1e-6);
		assertEquals(114.0579, markers.get(0).getPosition().longitude, 1e-6);
		assertNotNull(markers.get(0).getIcons().get(0).getBitmap()); // its image (map_overlay_green) decodes

		info.findViewById(R.id.header_spinner).performClick();
		// The header spinner's actions open as a popup, and item 1 of it must be 删除.
		PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) actions.getContentView();
		assertEquals("删除", ((SpinnerItem) items.getItemAtPosition(1)).name);
		items.performItemClick(null, 1, 1);
		// back() waits for the info screen to finish and hands its result to the list before the
		// empty list is awaited.
		AppDriver.back(info, list, 5000);
		AppDriver.waitFor(() -> list.adapter.getCount() == 0 ? true : null, 5000);
		assertTrue(AppDriver.screen(list).contains("[暂无轨迹]"));
	}

	/** The row of a deleted track shows the next track without the delete button it had. */
	@Test
	public void aDeletedTracksButtonDoesNotPassToTheNextTrack() throws Exception {
		TrackListActivity list = twoTracks("13800180502");
		ListView rows = (ListView) list.listView.getRefreshableView();
		// Deleting row 0 makes the next track take its place in the first row. ListView reuses row
		// views, so a button made visible by the long press could stay visible.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		AppDriver.waitFor(() -> rows(list).startsWith("[会展中心停车场]") ? true : null, 5000);
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btn_delete).getVisibility());
	}
}
