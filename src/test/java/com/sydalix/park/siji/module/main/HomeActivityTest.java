package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The coupon home (HomeActivity, started by its intent): my coupons, a coupon's details, using one at its park. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** HomeActivity started by its intent, once my coupons are listed. */
	public static Activity open(Activity home) {
		Activity coupons = AppDriver.start(HomeActivity.newIntent(home));
		ViewGroup list = (ViewGroup) coupons.findViewById(R.id.listlayout);
		// More than one child is required, because the list always ends with the 如何获取? row.
		AppDriver.waitFor(() -> list.getChildCount() > 1 ? true : null, 5000);
		return coupons;
	}

	/** The date {@code days} days from now, as the coupons show their end. */
	private static String inDays(int days) {
		// Here days is an int and 86400000L is a long, so the product is a long. For example, 30
		// days is 2,592,000,000 ms, beyond int range.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** Taps 使用 on the list's row: the screen it starts (the wait for the park). */
	public static Activity use(Activity coupons, int row) {
		((ViewGroup) coupons.findViewById(R.id.listlayout)).getChildAt(row).findViewById(R.id.btn_use).performClick();
		return AppDriver.next(coupons, 5000);
	}

	@Test
	public void myCouponsAreListedShownAndUsed() throws Exception {
		Activity home = AppDriver.login("13800150051");
		Activity coupons = open(home);
		ViewGroup list = (ViewGroup) coupons.findViewById(R.id.listlayout);
		assertEquals("[3] [华强北路停车场] [华强北路停车场] [有效期至" + inDays(15) + "] [使用]", AppDriver.texts(list.getChildAt(0)));
		// The two ¥5 coupons at 市民中心 show as one row marked ×2, leaving row 3 as the help row.
		assertEquals("[5] [市民中心停车场 ×2] [市民中心地下停车场] [有效期至" + inDays(30) + "] [使用]", AppDriver.texts(list.getChildAt(2)));
		assertEquals("[如何获取?]", AppDriver.texts(list.getChildAt(3)));

		// a coupon's details
		list.getChildAt(0).performClick();
		Dialog detail = AppDriver.waitFor(() -> AppDriver.dialog() instanceof CouponInfoDialog ? AppDriver.dialog() : null, 5000);
		assertEquals("[华强北路停车场] [3.00元] [华强北路停车场] [有效期至" + inDays(15) + "] [无门槛] [新用户专享] [知道了]",
				AppDriver.texts(detail.getWindow().getDecorView()));
		detail.findViewById(R.id.btn_sure).performClick();

		// using it at its park: the order waits for the park
		Activity wait = use(coupons, 0);
		// The wait screen starts at 03:00 with the coupon's park.
		assertEquals("TicketPayWaitActivity: [等待支付] [华强北路停车场] [正在等待停车场确认，请稍候] [03:00] [取消支付]", AppDriver.screen(wait));
		// one coupon order at a time
		list.getChildAt(1).findViewById(R.id.btn_use).performClick();
		assertEquals("您有一笔停车券订单正在等待车场确认", AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("您有") ? ShadowToast.getTextOfLatestToast() : null, 5000));
	}
}
