package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.PowerManager;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.common.ConfirmCancelOrderActivity;
import com.sydalix.park.siji.module.main.HomeActivityTest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Paying what the coupon leaves (TicketPayInputActivity, started by its intent when the park settles a coupon order
 * above the coupon): WeChat or Alipay, unpaid as no channel pays here; or cancelling the order.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketPayInputActivityTest {

	/**
	 * Picks the channel, then confirms. Both steps are needed before a payment starts.
	 */
	private static void payWith(Activity input, int channel) {
		input.findViewById(channel).performClick();
		AppDriver.click(input, R.id.confirmbtn);
	}

	@Test
	public void theRestIsPaidThroughAChannelOrTheOrderCancelled() throws Exception {
		// Reset in finally, so later tests see WeChat as not installed.
		WXAPIFactory.setInstalledForTest(true);
		try {
			String phone = "13800150071";
			// Using the first coupon opens the waiting page that the settlement replaces.
			Activity wait = HomeActivityTest.use(HomeActivityTest.open(AppDriver.login(phone)), 0);
			// the park's fee is 10: the 3 yuan coupon leaves 7 to pay online
			AppDriver.backend().settle(phone, 10);
			Activity input = AppDriver.next(wait, 10000);
			assertTrue(input instanceof TicketPayInputActivity);
			// The input page holds a wake lock while shown. It must be released on destroy.
			PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
			assertTrue(lock.isHeld());
			assertEquals("您还需在线支付7.0元", ShadowToast.getTextOfLatestToast());
			String screen = AppDriver.screen(input);
			assertTrue(screen, screen.contains("[应付金额(元)] [7] [停车费] [10] [停车券抵扣] [-3]"));

			payWith(input, R.id.alilayout);
			assertTrue(AppDriver.waitFor(() -> "支付宝支付发生错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 5000));
			// Keeping the previous request means only a new request counts as sent.
			BaseReq before = WXAPIFactory.getLastRequestForTest();
			payWith(input, R.id.wxlayout);
			PayReq sent = AppDriver.waitFor(() -> WXAPIFactory.getLastRequestForTest() != before
					? (PayReq) WXAPIFactory.getLastRequestForTest() : null, 5000);
			assertTrue(sent.prepayId.startsWith("wxPK"));

			// unpaid, the order can still be cancelled: the title's 取消
			AppDriver.click(input, R.id.lv_car);
			Dialog confirm = AppDriver.dialog();
			confirm.findViewById(R.id.btn_right).performClick();
			Activity cancelled = AppDriver.next(input, 5000);
			assertTrue(cancelled instanceof ConfirmCancelOrderActivity);
			// Android destroys the finished page: the screen is no longer kept on
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(input);
			assertFalse(lock.isHeld());
		} finally {
			WXAPIFactory.setInstalledForTest(false);
		}
	}
}
