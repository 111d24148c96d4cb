/*
 * Tests paying a parking fee from the home screen: choosing the park, entering an amount, the
 * coupon applied by default, and paying by wallet, WeChat or Alipay. Its static helpers are shared
 * with the other pay tests. parkPicker waits for the city park cache and the nearby list.
 * payScreen picks the first nearby park and types the amount once the coupon count shows. payWith
 * opens the pay-type popup and clicks one channel, and text reads a TextView. The tests then check
 * where each payment ends: the waiting screen, a refusal toast, or an order the fake backend still
 * holds unpaid.
 */
package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.DataCache;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Paying a parking fee (job 25): the amount, the best coupon, the channel, the prepay; WaitPay follows (job 27). */
@RunWith(RobolectricTestRunner.class)
public class PayOnLineActivityTest {

	/** Opens 停车缴费 from Home1: the park picker, once the nearby parks are listed. */
	static Activity parkPicker(Activity home) {
		// The home button is only tapped once the city park cache holds park 10001.
		AppDriver.waitFor(() -> DataCache.loadCityParks(false, null).containsKey(10001L) ? true : null, 5000);
		// tapUntilNext keeps tapping the pay button for up to 10000 ms until the next screen
		// opens.
		Activity picker = AppDriver.tapUntilNext(home, R.id.btn_pay, 10000);
		ListView nearby = (ListView) picker.findViewById(R.id.lv_parks);
		AppDriver.waitFor(() -> nearby.getCount() > 0 ? true : null, 5000);
		return picker;
	}

	/** Picks the nearest park (市民中心, two ¥5 coupons there) and enters the amount. */
	public static Activity payScreen(Activity home, String amount) {
		Activity picker = parkPicker(home);
		ListView nearby = (ListView) picker.findViewById(R.id.lv_parks);
		// Position 0 is the nearest park.
		nearby.performItemClick(null, 0, 0);
		Activity pay = AppDriver.next(picker, 1000);
		// The amount is typed only after the coupon count has been filled.
		AppDriver.waitFor(() -> text(pay, R.id.tv_coupon_count).length() > 0 ? true : null, 5000);
		((EditText) pay.findViewById(R.id.edit_parkmoney)).setText(amount);
		return pay;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean toast(String text) {
		// waitFor's result is turned into a boolean so callers can wrap it in assertTrue; it
		// yields a value only once the latest toast equals the text.
		return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null, 5000) != null;
	}

	/** Chooses the channel in the pay type popup (layout_pay_type1 wallet, 2 WeChat, 3 Alipay): with an amount, it pays. */
	public static void payWith(Activity pay, int channel) {
		AppDriver.click(pay, R.id.rel_pay_type);
		// The popup is read as the latest one the application showed, which is the pay-type popup
		// just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(channel).performClick();
	}

	@Test
	public void walletPaymentWithTheBestCouponWaitsForThePark() throws Exception {
		Activity home = AppDriver.login("13800090001");
		Activity pay = payScreen(home, "10");
		assertEquals("市民中心地下停车场", text(pay, R.id.tv_park_name));
		assertEquals("2张可用", text(pay, R.id.tv_coupon_count));
		assertEquals("-¥5", text(pay, R.id.tv_coupon_info));
		// A fee of 10 with the ¥5 coupon leaves 5 to pay.
		assertEquals("确认支付(¥5元)", text(pay, R.id.btn_confirm_pay));
		payWith(pay, R.id.layout_pay_type1);
		Activity wait = AppDriver.next(pay, 5000);
		assertTrue(wait instanceof WaitPayActivity);
		// Once the waiting screen opens, the pay screen finishes.
		assertTrue(pay.isFinishing());
		assertTrue(AppDriver.screen(wait), AppDriver.screen(wait).contains("正在等待停车场确认支付"));
		// paid: the balance took the rest, the coupon is used, and the park is now a frequent one
		Activity picker = parkPicker(home);
		ListView frequent = (ListView) picker.findViewById(R.id.lv_history_parks);
		AppDriver.waitFor(() -> frequent.getCount() > 0 ? true : null, 5000);
		// After the payment, the park appears in the frequent list along with its address.
		assertEquals("[市民中心地下停车场] [深圳市福田区福中三路市民中心]", AppDriver.texts(frequent));
		frequent.performItemClick(null, 0, 0);
		Activity again = AppDriver.next(picker, 1000);
		AppDriver.waitFor(() -> text(again, R.id.tv_pay_info).startsWith("可用余额")
				&& text(again, R.id.tv_coupon_count).length() > 0 ? true : null, 5000);
		assertEquals("可用余额15.00元", text(again, R.id.tv_pay_info));
		// One of the two coupons has been used, so 2 becomes 1.
		assertEquals("1张可用", text(again, R.id.tv_coupon_count));
	}

	@Test
	public void walletPaymentUnderTheCouponsMinimumOrOverTheBalanceIsRefused() throws Exception {
		Activity pay = payScreen(AppDriver.login("13800090002"), "8"); // the ¥5 coupon reads 停车费满10元可用
		payWith(pay, R.id.layout_pay_type1);
		assertTrue(toast("该停车券停车费满10元可用"));
		((EditText) pay.findViewById(R.id.edit_parkmoney)).setText("30");
		payWith(pay, R.id.layout_pay_type1);
		// 30 is refused for the balance, and neither refusal opens a screen or closes the pay
		// screen.
		assertTrue(toast("余额不足，请充值或选择其他支付方式"));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.isFinishing());
		// a pasted amount too long on both sides of the point is cut to 7 digits and 2 decimals
		EditText amount = (EditText) pay.findViewById(R.id.edit_parkmoney);
		amount.setText("12345678.999");
		assertEquals("1234567.99", amount.getText().toString());
	}

	@Test
	public void weChatAndAlipayPaymentsStayUnpaid() throws Exception {
		// The WeChat factory is told the app is installed; the finally resets it so the other
		// tests see it as not installed.
		WXAPIFactory.setInstalledForTest(true);
		try {
			Activity pay = payScreen(AppDriver.login("13800090003"), "10");
			payWith(pay, R.id.layout_pay_type2);
			PayReq sent = (PayReq) AppDriver.waitFor(() -> WXAPIFactory.getLastRequestForTest() instanceof PayReq ? WXAPIFactory.getLastRequestForTest() : null, 5000);
			// The prepay id comes from the fake backend's WeChat order.
			assertTrue(sent.prepayId.startsWith("wxPK"));
			payWith(pay, R.id.layout_pay_type3);
			assertTrue(toast("支付宝支付发生错误"));
			assertNull(shadowOf(pay).getNextStartedActivity());
			try {
				// settle throws IllegalStateException for an order that was never paid, and fail
				// runs only if it does not.
				AppDriver.backend().settle("13800090003");
				fail("an unpaid order waits for the park");
			} catch (IllegalStateException expected) {
			}
		} finally {
			WXAPIFactory.setInstalledForTest(false);
		}
	}
}
