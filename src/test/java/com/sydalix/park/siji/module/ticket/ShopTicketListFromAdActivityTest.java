/*
 * Tests buying shop coupons on ShopTicketListFromAdActivity, opened by an intent that carries an
 * ad's link. The open helper starts the screen and waits for its first rows, and the channels
 * helper opens the pay channel dialog and waits for its balance. The test buys two coupons with
 * the wallet, then reopens the same link to read the lower balance. A second link shows a coupon
 * with no member price.
 */
package com.sydalix.park.siji.module.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.widget.PtrListView;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop coupons an ad's link names (ShopTicketListFromAdActivity, started by its intent): chosen and bought with the wallet. */
@RunWith(RobolectricTestRunner.class)
public class ShopTicketListFromAdActivityTest {

	private static Activity open(Activity home, String adLink) {
		// The link is passed under the extra key ad_params.
		Activity screen = AppDriver.start(new Intent(home, ShopTicketListFromAdActivity.class).putExtra("ad_params", adLink));
		// PtrListView wraps a plain ListView, and getRefreshableView returns it so its shown rows
		// can be counted.
		ListView rows = ((PtrListView) screen.findViewById(R.id.listView)).getRefreshableView();
		AppDriver.waitFor(() -> rows.getChildCount() > 0 ? true : null, 5000);
		return screen;
	}

	/** Opens the pay channel dialog, waits for its balance and returns it. */
	private static Dialog channels(Activity screen) {
		AppDriver.click(screen, R.id.lyt_pay_type);
		Dialog channels = AppDriver.dialog();
		// The balance line fills in after the dialog opens, so the helper waits until it reads
		// 可用余额.
		AppDriver.waitFor(() -> AppDriver.texts(channels.findViewById(R.id.tv_desc)).contains("可用余额") ? true : null, 5000);
		return channels;
	}

	@Test
	public void theAdsCouponsAreBoughtWithTheWallet() throws Exception {
		Activity home = AppDriver.login("13800150011");
		Activity screen = open(home, "http://ad.example/shops?bid=502");
		ListView rows = ((PtrListView) screen.findViewById(R.id.listView)).getRefreshableView();
		assertEquals("[福田商圈10元停车券] [购物公园停车场] [985米] [无门槛] [会员价:] [￥8] [原价：] [￥10] [买2张送1张] [0]",
				AppDriver.texts(rows));
		View row = rows.getChildAt(0);
		row.findViewById(R.id.btn_plus).performClick();
		row.findViewById(R.id.btn_plus).performClick();
		// Two taps on plus at the member price of 8 give a total of 2 × 8 = 16 and a count of 2.
		assertEquals("[16] [(2)]", AppDriver.texts(screen.findViewById(R.id.tv_total_money)) + " "
				+ AppDriver.texts(screen.findViewById(R.id.tv_total_num)));
		Dialog channels = channels(screen);
		// Before buying, the wallet holds 20.00.
		assertEquals("[可用余额20.00元]", AppDriver.texts(channels.findViewById(R.id.tv_desc)));
		// This row of the dialog is tapped to choose the pay channel before btn_pay is pressed.
		channels.findViewById(R.id.layout_pay_type_change).performClick();
		AppDriver.click(screen, R.id.btn_pay);
		// The success dialog may appear later, so the test waits up to 5000 ms for a dialog whose
		// texts contain 支付成功.
		Dialog success = AppDriver.waitFor(() -> AppDriver.dialog() != null
				&& AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("支付成功") ? AppDriver.dialog() : null, 5000);
		assertEquals("[支付成功] [确定]", AppDriver.texts(success.getWindow().getDecorView()));
		success.findViewById(R.id.btn_sure).performClick();
		// Confirming the success dialog closes the screen.
		assertTrue(screen.isFinishing());

		// two bought at 8 (the third is free): the wallet paid 16
		Dialog after = channels(open(home, "http://ad.example/shops?bid=502"));
		// 20.00 − 16 = 4.00: only the two coupons at 8 were charged, and the free third cost
		// nothing.
		assertEquals("[可用余额4.00元]", AppDriver.texts(after.findViewById(R.id.tv_desc)));

		// a coupon with no member price is shown at its list price
		Activity plain = open(home, "http://ad.example/shops?bid=504");
		ListView plainRows = ((PtrListView) plain.findViewById(R.id.listView)).getRefreshableView();
		// With no member price, the row shows a single 单价 in place of the 会员价 and 原价 pair.
		assertEquals("[华强北5元停车券] [华强北路停车场] [2.9公里] [无门槛] [单价:] [￥5] [0]", AppDriver.texts(plainRows));
	}
}
