package com.sydalix.park.siji.module.park;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.pay.PayOnLineParksAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19 (parks on the map, filters), job 21 (navigate with the AMap app), job 22 (apply for a non-partner park). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ParkMapActivityTest {

	@After
	public void reset() {
		System.clearProperty("park.location.lat");
		System.clearProperty("park.location.lon");
	}

	/** Stands the user between the partner park 市民中心 and the non-partner park 莲花山. */
	private static void standNearTwoParks() {
		System.setProperty("park.location.lat", "22.548");
		System.setProperty("park.location.lon", "114.057");
	}

	@Test
	public void theParksNearbyAreMarkedAndFiltered() throws Exception {
		standNearTwoParks();
		Activity map = ParkMaps.open(AppDriver.login("13800080001"));
		List<String> parks = ParkMaps.parks(map);
		assertEquals(Arrays.asList("莲花山公园停车场", "市民中心地下停车场"), parks); // 购物公园 is 1.5 km away, off the screen
		for (Marker marker : ParkMaps.markers(map)) {
			PayOnLineParksAdapter.ParkItem1 park = (PayOnLineParksAdapter.ParkItem1) marker.getObject();
			assertEquals(park.name, park.name.startsWith("莲花山") ? 0 : 1, park.signed);
		}
		// the nearest partner park is selected: its fees and online pay
		assertEquals("市民中心地下停车场", ((TextView) map.findViewById(R.id.tv_map_title)).getText().toString());
		TextView free = (TextView) map.findViewById(R.id.tv_free_info);
		assertEquals("30分钟内免费停车", AppDriver.waitFor(() -> free.getText().length() > 0 ? free.getText().toString() : null, 5000));

		// 筛选: without the non-partner parks
		AppDriver.click(map, R.id.iv_park_select);
		View filters = ParkMaps.popup().getContentView();
		filters.findViewById(R.id.rel_map_select4).performClick();
		filters.findViewById(R.id.iv_close).performClick();
		assertEquals(Arrays.asList("市民中心地下停车场"), AppDriver.waitFor(() -> ParkMaps.parks(map).size() == 1 ? ParkMaps.parks(map) : null, 5000));
	}

	@Test
	public void navigationOpensTheAMapApp() throws Exception {
		Activity map = ParkMaps.open(AppDriver.login("13800080011"));
		AppDriver.click(map, R.id.lyt_doute);
		assertEquals("亲，请安装高德地图", ShadowToast.getTextOfLatestToast());

		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
		AppDriver.click(map, R.id.lyt_doute);
		Intent navi = shadowOf(map).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", navi.getPackage());
		assertEquals("androidamap://navi?sourceApplication=park_siji&poiname=" + android.net.Uri.encode("市民中心地下停车场")
				+ "&lat=22.5431&lon=114.0579&dev=1&style=2", navi.getDataString());
	}

	@Test
	public void applyingForANonPartnerParkIsRecorded() throws Exception {
		standNearTwoParks();
		Activity map = ParkMaps.open(AppDriver.login("13800080021"));
		ParkMaps.tap(map, "莲花山公园停车场");
		View apply = AppDriver.waitFor(() -> map.findViewById(R.id.tv_open_fee) != null && map.findViewById(R.id.tv_open_fee).isShown()
				&& !map.findViewById(R.id.tv_apply_ok).isShown() ? map.findViewById(R.id.tv_open_fee) : null, 5000);
		apply.performClick();
		TextView desc = (TextView) map.findViewById(R.id.tv_apply_desc);
		assertEquals("已有1人申请", AppDriver.waitFor(() -> desc.getText().length() > 0 ? desc.getText().toString() : null, 5000));
		assertFalse(apply.isShown());
		// the backend keeps it: selected again, the park shows it is applied for
		ParkMaps.tap(map, "市民中心地下停车场");
		AppDriver.waitFor(() -> map.findViewById(R.id.tv_open_fee) == null ? true : null, 5000);
		ParkMaps.tap(map, "莲花山公园停车场");
		TextView applied = AppDriver.waitFor(() -> map.findViewById(R.id.tv_apply_desc) != null
				&& ((TextView) map.findViewById(R.id.tv_apply_desc)).getText().length() > 0 ? (TextView) map.findViewById(R.id.tv_apply_desc) : null, 5000);
		assertEquals("已有1人申请", applied.getText().toString());
		assertEquals("已申请", ((TextView) map.findViewById(R.id.tv_apply_ok)).getText().toString());
		assertFalse(map.findViewById(R.id.tv_open_fee).isShown());
	}
}
