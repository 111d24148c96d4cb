/*
 * Opens the second coupon (index 1) of the usable tab and checks its details text. It also checks
 * the dialog that lists its two parks and the map intent for its park's address. It then taps use,
 * picks the second park from the popup list and checks that the payment screen names that park and
 * applies the -¥10 coupon. TicketListActivityTest's helpers supply the list and the card tap.
 */
package com.sydalix.park.siji.module.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.park.ParkMapActivity;
import com.sydalix.park.siji.module.pay.PayOnLineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A coupon's details and its parks (job 18); using one good at several parks (job 9). */
@RunWith(RobolectricTestRunner.class)
public class TicketInfoActivityTest {

	@Test
	public void theDetailsListTheParksAndUseOpensThePaymentAtTheOnePicked() throws Exception {
		Activity list = TicketListActivityTest.ticketList(AppDriver.login("13800100011"));
		Activity info = TicketListActivityTest.open(list, 1);
		assertTrue(info instanceof TicketInfoActivity);
		String details = AppDriver.screen(info);
		// (2家可用) matches the two parks the park-name dialog lists below.
		assertTrue(details, details.contains("[¥] [10.0] [购物公园停车场] [(2家可用)] [转赠(1张)] [新用户专享] [停车费满20元可用] [全天可用]"));
		assertTrue(details, details.contains("[福田商圈停车联盟] [地址：] [深圳市福田区福华三路购物公园]"));

		AppDriver.click(info, R.id.tv_park_name_desc1);
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("[购物公园停车场] [会展中心停车场]"));
		// The dialog is dismissed so the later clicks reach the details screen and later dialog()
		// calls find no stale window.
		AppDriver.dialog().dismiss();
		AppDriver.click(info, R.id.rel_park_address);
		// Taking the next started intent leaves the map screen unstarted, so the test stays on the
		// details.
		Intent map = shadowOf(info).getNextStartedActivity();
		assertEquals(ParkMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("购物公园停车场", map.getStringExtra("name"));

		AppDriver.click(info, R.id.btn_use2);
		PopupWindow parks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) parks.getContentView().findViewById(R.id.lv_home_select_park);
		// Position 1 is the second park, 会展中心停车场, which the last assertion expects on the payment
		// screen.
		choices.performItemClick(null, 1, 0);
		Activity pay = AppDriver.next(info, 1000);
		assertTrue(pay instanceof PayOnLineActivity);
		// The park name is read only after the coupon line has loaded as -¥10.
		AppDriver.waitFor(() -> AppDriver.texts(pay.findViewById(R.id.tv_coupon_info)).equals("[-¥10]") ? true : null, 5000);
		assertEquals("[会展中心停车场]", AppDriver.texts(pay.findViewById(R.id.tv_park_name)));
	}
}
