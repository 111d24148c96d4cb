/*
 * Drives a 10 yuan wallet payment through the pay screen and has the test backend settle it. It
 * then opens the first row of the orders list once that list shows 成功, and checks the details
 * screen: its amounts, shop, park, order number and plate. It also checks the dial intent behind
 * the header's right button and the share popup behind the red-packet image. The steps must run in
 * this order (login, pay, wait for the next screen, settle, list), because each relies on the
 * state the one before it left on the backend.
 */
package com.sydalix.park.siji.module.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.widget.PtrListView;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.pay.PayOnLineActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order's details (job 33): the amounts, calling the service number, sharing the settled order's red packet. */
@RunWith(RobolectricTestRunner.class)
public class PayInfoActivityTest {

	@Test
	public void aSettledOrdersAmountsServiceCallAndRedPacket() throws Exception {
		String phone = "13800110031";
		Activity home = AppDriver.login(phone);
		Activity pay = PayOnLineActivityTest.payScreen(home, "10");
		PayOnLineActivityTest.payWith(pay, R.id.layout_pay_type1);
		AppDriver.next(pay, 5000);
		// Settling only after the pay screen has moved on means the order already exists on the
		// backend; without settle the list would never show 成功 and orders() would time out.
		AppDriver.backend().settle(phone);
		View list = PayListActivityTest.orders(home, "成功");
		((PtrListView) list).getRefreshableView().performItemClick(null, 0, 0);
		Activity info = AppDriver.next((Activity) list.getContext(), 1000);
		assertTrue(info instanceof PayInfoActivity);
		// The assertions below read the text fields only after iv_hb has become visible.
		AppDriver.waitFor(() -> info.findViewById(R.id.iv_hb).getVisibility() == View.VISIBLE ? true : null, 5000);
		// Worked numbers: a 10元 total less the -5元 coupon leaves 5 actually paid.
		assertEquals("5", PayOnLineActivityTest.text(info, R.id.tv_actual_money));
		assertEquals("10元", PayOnLineActivityTest.text(info, R.id.tv_total_money));
		assertEquals("-5元", PayOnLineActivityTest.text(info, R.id.tv_ticket_money));
		assertEquals("市民中心停车场", PayOnLineActivityTest.text(info, R.id.tv_shop_name));
		assertEquals("市民中心地下停车场", PayOnLineActivityTest.text(info, R.id.tv_park_name));
		assertTrue(PayOnLineActivityTest.text(info, R.id.tv_pay_no).startsWith("PK"));
		assertEquals("粤B12345", PayOnLineActivityTest.text(info, R.id.tv_car_no));

		AppDriver.click(info, R.id.btn_header_right);
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		AppDriver.click(info, R.id.iv_hb);
		// The popup is looked up application-wide, so it is found whichever window opened it.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
	}
}
