/*
 * Tests that use a parking coupon and wait for the park's answer on TicketPayWaitActivity, under
 * Robolectric. Each test logs in through AppDriver and reaches the wait screen with the
 * HomeActivityTest coupon helpers. It then either drives the stub backend with settle or cancel,
 * or taps the screen's own cancel button. After that it follows the next screen that appears. The
 * first test also checks that the screen holds a wake lock while it waits and releases it once it
 * is destroyed.
 */
package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.PowerManager;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.common.ConfirmCancelOrderActivity;
import com.sydalix.park.siji.module.main.HomeActivityTest;
import com.sydalix.park.siji.widget.OrderCancelDialog;
import com.sydalix.park.siji.widget.OrderSureDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Waiting for the park (TicketPayWaitActivity, started by its intent when a coupon is used at its park): it polls the
 * coupon order until the park settles it (paid) or cancels it; the user may cancel it first.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketPayWaitActivityTest {

	@Test
	public void theParksAnswerIsShown() throws Exception {
		// The stub backend's settle and cancel calls take this same number, so they act on the
		// order of the account logged in here.
		String phone = "13800150061";
		Activity coupons = HomeActivityTest.open(AppDriver.login(phone));
		// Index 0 uses the first coupon in the list, and using it must open the wait screen.
		Activity wait = HomeActivityTest.use(coupons, 0);
		assertTrue(wait instanceof TicketPayWaitActivity);
		// The shadow returns the latest wake lock created, which is taken to be the wait screen's,
		// and it must be held while the screen polls.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		AppDriver.backend().settle(phone);
		// AppDriver.next allows up to 10000 ms for the wait screen to notice the settled order and
		// start the success screen.
		Activity paid = AppDriver.next(wait, 10000);
		assertEquals("TicketPaySuccessActivity: [返回] [支付] [支付成功] [华强北路停车场] [完成]", AppDriver.screen(paid));
		assertTrue(wait.isFinishing());
		// Under Robolectric, finishing an activity does not run onDestroy, so the destroy is
		// called explicitly before checking that the lock is released.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(wait); // as Android does with the finished page
		assertFalse(lock.isHeld());
		// A settled coupon order must lead only to the success screen, not to the OrderSureDialog
		// that the pay flow uses.
		assertFalse(AppDriver.dialog() instanceof OrderSureDialog); // the parking-payment push is not sent
		AppDriver.click(paid, R.id.btn_complete);
		assertTrue(paid.isFinishing());

		// The coupons screen is still open, so it is reused here and index 1 uses its second
		// coupon.
		Activity next = HomeActivityTest.use(coupons, 1);
		AppDriver.backend().cancel(phone);
		Activity cancelled = AppDriver.next(next, 10000);
		assertTrue(cancelled instanceof ConfirmCancelOrderActivity);
		assertEquals("ConfirmCancelOrderActivity: [订单已取消] [停车券已退回您的账户] [确定]", AppDriver.screen(cancelled));
		// A cancellation is shown on ConfirmCancelOrderActivity, not in an OrderCancelDialog.
		assertFalse(AppDriver.dialog() instanceof OrderCancelDialog);
	}

	@Test
	public void theUserCancelsAndTheCouponIsBack() throws Exception {
		Activity home = AppDriver.login("13800150062");
		Activity coupons = HomeActivityTest.open(home);
		Activity wait = HomeActivityTest.use(coupons, 0);
		AppDriver.click(wait, R.id.btn_cancel);
		Dialog confirm = AppDriver.dialog();
		assertEquals("[提示] [是否确认取消？] [返回] [确认取消]", AppDriver.texts(confirm.findViewById(R.id.tv_message).getRootView()));
		// btn_right is the dialog's 确认取消 button, the last of the texts checked above.
		confirm.findViewById(R.id.btn_right).performClick();
		Activity cancelled = AppDriver.next(wait, 5000);
		assertTrue(cancelled instanceof ConfirmCancelOrderActivity);
		assertTrue(wait.isFinishing());
		// the coupon can be used again
		assertTrue(HomeActivityTest.use(HomeActivityTest.open(home), 0) instanceof TicketPayWaitActivity);
	}
}
