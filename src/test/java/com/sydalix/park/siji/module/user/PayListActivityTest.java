package com.sydalix.park.siji.module.user;

import android.app.Activity;
import android.view.View;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.pay.PayOnLineActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My parking-payment orders (job 32): a wallet payment is listed, and the list is kept for when the backend can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class PayListActivityTest {

	/** Menu → 订单: the parking-orders tab, once it lists {@code park} and is no longer refreshing. */
	static View orders(Activity home, String park) {
		AppDriver.click(home, R.id.btn_header_left);
		home.findViewById(R.id.inc_order).performClick();
		Activity orders = AppDriver.next(home, 1000);
		View list = orders.findViewById(R.id.listView);
		// Waits until the park is listed and no 正在刷新 row remains, so a list mid-refresh is not
		// read.
		AppDriver.waitFor(() -> AppDriver.texts(list).contains(park) && !AppDriver.texts(list).contains("正在刷新") ? true : null, 5000);
		return list;
	}

	@Test
	public void aWalletPaymentIsListedAndKeptForWhenTheBackendIsDown() throws Exception {
		Activity home = AppDriver.login("13800110021");
		Activity pay = PayOnLineActivityTest.payScreen(home, "10");
		PayOnLineActivityTest.payWith(pay, R.id.layout_pay_type1);
		AppDriver.next(pay, 5000);
		String row = AppDriver.texts(orders(home, "市民中心"));
		// The order is 未确认 until settled. The middle of the row varies, so only its ends are
		// checked.
		assertTrue(row, row.startsWith("[市民中心地下停车场] [未确认] [") && row.endsWith("] [5元]"));

		// With the backend down, the same rows must come from the kept list. The finally block
		// restores the backend.
		AppDriver.backend().down = true;
		try {
			assertEquals(row, AppDriver.texts(orders(home, "市民中心")));
		} finally {
			AppDriver.backend().down = false;
		}
	}
}
