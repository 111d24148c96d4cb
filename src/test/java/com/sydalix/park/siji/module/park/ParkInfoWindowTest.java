/*
 * Checks the information shown for the park the map selects when it opens, and where each of that
 * park's actions leads. mapWithFees logs in, opens the map and waits until the free-parking text
 * is filled. details opens the park's sheet through the arrow and waits for its bottom part to
 * show. started takes the next activity the map launched, so each click is checked against the
 * intent it fired. The second test claims the overnight coupon through the sheet's first list
 * item, and checks that a second claim on the same day is refused with a toast.
 */
package com.sydalix.park.siji.module.park;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.module.common.MallActivity;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.module.pay.PayOnLineActivity;
import com.sydalix.park.siji.module.wallet.TicketListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20 (a park's fees and its actions) and job 23 (the free overnight coupon), on the park the map selects. */
@RunWith(RobolectricTestRunner.class)
public class ParkInfoWindowTest {

	/** The map, once the selected park's fees are shown. */
	private static Activity mapWithFees(String phone) throws Exception {
		Activity map = ParkMaps.open(AppDriver.login(phone));
		// The free-info view may not exist yet, and its text is only filled once the fees load, so
		// both conditions are checked before the map is returned.
		AppDriver.waitFor(() -> map.findViewById(R.id.tv_free_info) != null
				&& ((TextView) map.findViewById(R.id.tv_free_info)).getText().length() > 0 ? true : null, 5000);
		return map;
	}

	/** 详情: the park's sheet. */
	private static View details(Activity map) {
		AppDriver.click(map, R.id.iv_map_arrow);
		// The sheet is a popup window; ParkMaps.popup gives null when none is showing, so this
		// relies on the arrow click having opened one.
		View sheet = ParkMaps.popup().getContentView();
		AppDriver.waitFor(() -> sheet.findViewById(R.id.lyt_bottom_info).isShown() ? true : null, 5000);
		return sheet;
	}

	private static Intent started(Activity map) {
		// Each call consumes the next launched intent, so checks must follow the order of the
		// clicks.
		return shadowOf(map).getNextStartedActivity();
	}

	@Test
	public void aParkShowsItsFeesAndActions() throws Exception {
		Activity map = mapWithFees("13800080101");
		String footer = AppDriver.texts(map.findViewById(R.id.footer));
		// Only the start of the footer is compared; the footer text is the assertion message, so a
		// failure shows what was there.
		assertTrue(footer, footer.startsWith("[市民中心地下停车场] [过夜] [导航] [详情] [30分钟内免费停车] [起停1小时5元] [5元/小时] [在线缴费]"));
		AppDriver.click(map, R.id.tv_online_pay);
		Intent pay = started(map);
		assertEquals(PayOnLineActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen gets the park as an extra, read back through getParkItem; the coupon
		// centre's URL below ends with the same id 10001.
		assertEquals(10001, PayOnLineActivity.getParkItem(pay).parkId);
		assertEquals("市民中心地下停车场", PayOnLineActivity.getParkItem(pay).name);

		View sheet = details(map);
		assertEquals("[市民中心地下停车场] [收起] [领券中心] [30分钟内免费停车] [起停1小时5元] [过夜] [可以领取过夜停车券] [买券] [停车券低至8.0折]"
				+ " [即日起至2030-12-31,] [停车费5元/小时] [充值] [在线缴费]", AppDriver.texts(sheet));
		((ListView) sheet.findViewById(R.id.lv_map_park)).performItemClick(null, 1, 1); // 买券
		Intent mall = started(map);
		assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
		assertEquals(UrlConfig.baseUrl + UrlConfig.mallPath, mall.getStringExtra("url"));
		sheet.findViewById(R.id.tv_recharge).performClick();
		assertEquals(UrlConfig.baseUrl + UrlConfig.rechargePath, started(map).getStringExtra("url"));
		sheet.findViewById(R.id.rel_iv_navication).performClick(); // the coupon centre
		Intent centre = started(map);
		assertEquals(RechargeActivity.class.getName(), centre.getComponent().getClassName());
		// The coupon centre URL is the base URL, the coupon detail path, and the park id appended
		// as a number.
		assertEquals(UrlConfig.baseUrl + UrlConfig.couponDetailPath + 10001, centre.getStringExtra("url"));
		sheet.findViewById(R.id.tv_online_pay).performClick();
		assertEquals(10001, PayOnLineActivity.getParkItem(started(map)).parkId);
	}

	@Test
	public void theFreeOvernightCouponIsGivenOnceADay() throws Exception {
		Activity map = mapWithFees("13800080111");
		ListView tips = (ListView) details(map).findViewById(R.id.lv_map_park);
		tips.performItemClick(null, 0, 0); // 过夜
		// The wait covers the dialog existing and its right button being inflated; it then yields
		// the dialog itself.
		Dialog dialog = AppDriver.waitFor(() -> AppDriver.dialog() != null && AppDriver.dialog().findViewById(R.id.btn_right) != null
				? AppDriver.dialog() : null, 5000);
		assertEquals("您已领取该停车场过夜券是否使用", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		// Accepting the prompt opens the coupon list instead of claiming again.
		dialog.findViewById(R.id.btn_right).performClick();
		Intent coupons = started(map);
		assertEquals(TicketListActivity.class.getName(), coupons.getComponent().getClassName());

		// The same tip tapped again the same day is refused with a toast, not a dialog.
		tips.performItemClick(null, 0, 0);
		assertEquals("今天已经领取过过夜券了", AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("今天")
				? ShadowToast.getTextOfLatestToast() : null, 5000));
	}
}
