/*
 * Tests an order paid online from the wait screen, answered by the stub backend through dialogs.
 * The test runs two orders in sequence on one account, both made through the PayOnLineActivityTest
 * helpers. The first is settled, which shows OrderSureDialog and then a share popup. The second is
 * cancelled, which shows OrderCancelDialog and leads back to a new pay screen on the same home.
 * AppDriver.waitFor polls each lambda until it returns a non-null value, so the lambdas return
 * null to mean "not yet".
 */
package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.widget.PopupWindow;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.widget.OrderCancelDialog;
import com.sydalix.park.siji.widget.OrderSureDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for the park (job 27) and its answer by push (job 28): confirmed, or cancelled and paid again. */
@RunWith(RobolectricTestRunner.class)
public class WaitPayActivityTest {

	@Test
	public void theParkConfirmsOneOrderAndCancelsTheNextWhichIsPaidAgain() throws Exception {
		String phone = "13800090011";
		Activity home = AppDriver.login(phone);
		Activity pay = PayOnLineActivityTest.payScreen(home, "10");
		PayOnLineActivityTest.payWith(pay, R.id.layout_pay_type1);
		Activity wait = AppDriver.next(pay, 5000);
		AppDriver.backend().settle(phone);
		// The lambda returns the current dialog only once it is an OrderSureDialog, so the wait is
		// up to 2000 ms for that kind of dialog in particular.
		Dialog sure = AppDriver.waitFor(() -> AppDriver.dialog() instanceof OrderSureDialog ? AppDriver.dialog() : null, 2000);
		assertTrue(AppDriver.texts(sure.getWindow().getDecorView()).contains("[支付成功] [市民中心地下停车场] [10.0元]"));
		// the order has a red packet: its share menu, and WaitPay closes with it
		sure.findViewById(R.id.tv_order_sure).performClick();
		// The share menu is a PopupWindow, not a Dialog, so it is found as the application's
		// latest popup.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.tv_cancel_share).performClick();
		// true is returned as a Boolean and null stands for "still open", which lets waitFor keep
		// polling until the wait screen closes.
		assertTrue(AppDriver.waitFor(() -> wait.isFinishing() ? true : null, 2000));

		// the next order is cancelled: the coupon and the balance come back, and the user pays again at that park
		pay = PayOnLineActivityTest.payScreen(home, "10");
		PayOnLineActivityTest.payWith(pay, R.id.layout_pay_type1);
		Activity wait2 = AppDriver.next(pay, 5000);
		AppDriver.backend().cancel(phone);
		Dialog cancel = AppDriver.waitFor(() -> AppDriver.dialog() instanceof OrderCancelDialog ? AppDriver.dialog() : null, 2000);
		cancel.findViewById(R.id.tv_order_again).performClick();
		// The intent that wait2 started is delivered by hand, and it must land on the existing
		// home activity rather than create a new one.
		assertTrue(AppDriver.deliver(shadowOf(wait2).getNextStartedActivity()) == home);
		assertTrue(wait2.isFinishing());
		Activity payAgain = AppDriver.next(home, 1000);
		// The pay info line fills in after the screen opens, so the test first waits for its 可用余额
		// prefix before checking exact values.
		AppDriver.waitFor(() -> PayOnLineActivityTest.text(payAgain, R.id.tv_pay_info).startsWith("可用余额") ? true : null, 5000);
		assertEquals("市民中心地下停车场", PayOnLineActivityTest.text(payAgain, R.id.tv_park_name));
		assertEquals("可用余额15.00元", PayOnLineActivityTest.text(payAgain, R.id.tv_pay_info));
		assertEquals("1张可用", PayOnLineActivityTest.text(payAgain, R.id.tv_coupon_count));
	}
}
