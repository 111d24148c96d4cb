/*
 * Follows one payment where the chosen coupon is worth more than the fee. The park is found by
 * search, 2 is entered as the amount, and the coupon list is opened for a result. Its only coupon
 * is picked, and that result is handed back to the pay screen by hand. Confirming opens a
 * coupon-use prompt, and accepting it leads to the waiting screen. Settling the order in the fake
 * backend then brings up the no-red-packet dialog, whose button closes the waiting screen.
 */
package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.widget.OrderSureNoRedPacketDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking the coupon for a payment (job 26): a coupon worth more than the fee is asked to be confirmed, the coupon
 * pays it all, and the park's confirmation (no red packet for a small fee) closes WaitPay.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOnLineParkSelectActivityTest {

	@Test
	public void aPickedCouponWorthMoreThanTheFeeIsConfirmedAndPaysItAll() throws Exception {
		String phone = "13800090031";
		Activity picker = PayOnLineActivityTest.parkPicker(AppDriver.login(phone));
		AppDriver.click(picker, R.id.tv_park_search);
		Activity search = AppDriver.next(picker, 1000);
		((EditText) search.findViewById(R.id.edit_park_name)).setText("华强"); // its ¥3 coupon has no minimum fee
		ListView found = (ListView) search.findViewById(R.id.lv_parks_keyword);
		AppDriver.waitFor(() -> found.getCount() > 0 ? true : null, 5000);
		found.performItemClick(null, 0, 0);
		Activity pay = AppDriver.next(search, 1000);
		AppDriver.waitFor(() -> PayOnLineActivityTest.text(pay, R.id.tv_coupon_count).length() > 0 ? true : null, 5000);
		((EditText) pay.findViewById(R.id.edit_parkmoney)).setText("2");
		// With the amount typed, no coupon is applied yet.
		assertEquals("未使用", PayOnLineActivityTest.text(pay, R.id.tv_coupon_info));
		AppDriver.click(pay, R.id.rel_coupon);
		// peek, unlike get, leaves the request among the started activities.
		ShadowActivity.IntentForResult request = shadowOf(pay).peekNextStartedActivityForResult();
		assertEquals(999, request.requestCode);
		Activity coupons = AppDriver.next(pay, 1000);
		ListView list = (ListView) coupons.findViewById(R.id.listview);
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(coupons.isFinishing());
		// The coupon list returns the picked position as the extra index, and -1 is only the
		// default here.
		assertEquals(0, shadowOf(coupons).getResultIntent().getIntExtra("index", -1));
		// The test delivers the coupon list's result to the pay screen itself, against the
		// original request.
		shadowOf(pay).receiveResult(request.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("-¥3", PayOnLineActivityTest.text(pay, R.id.tv_coupon_info));
		// The ¥3 coupon covers the ¥2 fee, so the amount to pay is shown as 0, not negative.
		assertEquals("确认支付(¥0元)", PayOnLineActivityTest.text(pay, R.id.btn_confirm_pay));

		AppDriver.click(pay, R.id.btn_confirm_pay);
		// The prompt is read right after the click, with no wait.
		Dialog confirm = AppDriver.dialog();
		assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains("停车券使用提示"));
		confirm.findViewById(R.id.btn_right).performClick();
		Activity wait = AppDriver.next(pay, 5000);
		assertTrue(wait instanceof WaitPayActivity);
		// Settling stands in for the park's confirmation; the dialog that follows shows the park
		// and the fee of 2.0.
		AppDriver.backend().settle(phone);
		Dialog sure = AppDriver.waitFor(() -> AppDriver.dialog() instanceof OrderSureNoRedPacketDialog ? AppDriver.dialog() : null, 2000);
		assertTrue(AppDriver.texts(sure.getWindow().getDecorView()).contains("[华强北路停车场] [2.0元]"));
		sure.findViewById(R.id.tv_order_sure).performClick();
		// Closing the dialog finishes the waiting screen.
		assertTrue(wait.isFinishing());
	}
}
