/*
 * Scans the seeded buy QR code so the home screen ends on ShopTicketActivity, checks the offer and
 * pays with the wallet until a second dialog says 支付成功. It then opens the bought tab of the orders
 * screen (page 1 of PayListActivity's pager), reads its rows and taps the first row's button to
 * buy again. Choosing WeChat there only sends a PayReq whose prepay id starts with wxCP. The
 * wallet, now short of money, is refused with a toast. The @After hook undoes the WeChat-installed
 * flag and the frame property this test sets, so later tests in the same JVM don't see them.
 */
package com.sydalix.park.siji.module.user;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.widget.PtrListView;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.ticket.ShopTicketActivity;
import com.sydalix.park.siji.zxing.activity.CaptureActivityTest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bought coupons (job 34): a shop's coupons bought by its QR code with the wallet, listed, bought again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketListByBuyFragmentTest {

	@After
	public void reset() {
		// Runs even when the test fails midway, so the installed flag set before the rebuy never
		// outlives the test.
		WXAPIFactory.setInstalledForTest(false);
		// This is the frame image that CaptureActivityTest.frame stored for the scan.
		System.clearProperty("park.capture.image");
	}

	/** Chooses the pay channel in ShopTicket's dialog (layout_pay_type_change wallet, _weixin, _alypay), then pays. */
	private static Dialog pay(Activity shop, int channel) {
		AppDriver.click(shop, R.id.lyt_pay_type);
		Dialog channels = AppDriver.dialog();
		// The channel is picked only once tv_desc shows 可用余额, so the balance asserted by callers
		// has already been loaded.
		AppDriver.waitFor(() -> balance(channels).contains("可用余额") ? true : null, 5000);
		// The channel views live in the dialog's own window, not in the activity, hence the lookup
		// through the decor view.
		channels.getWindow().getDecorView().findViewById(channel).performClick();
		AppDriver.click(shop, R.id.btn_pay);
		return channels;
	}

	/**
	 * Returns the dialog's tv_desc texts, the balance line that callers compare.
	 */
	private static String balance(Dialog channels) {
		return AppDriver.texts(channels.getWindow().getDecorView().findViewById(R.id.tv_desc));
	}

	@Test
	public void boughtWithTheWalletListedAndBoughtAgain() throws Exception {
		Activity home = AppDriver.login("13800100031");
		CaptureActivityTest.frame(AppDriver.backend().seed.getJSONObject("qrcodes").getJSONObject("buy").toString());
		AppDriver.click(home, R.id.btn_scan);
		// Two hops: the scan button opens the capture screen, and its decoded code opens the shop
		// screen, hence the 1 s and then 5 s waits.
		Activity shop = AppDriver.next(AppDriver.next(home, 1000), 5000);
		assertTrue(shop instanceof ShopTicketActivity);
		String offer = AppDriver.screen(shop);
		assertTrue(offer, offer.contains("[10] [福田商圈10元停车券] [购物公园、会展中心停车场可用] [会员价:] [￥8] [原价:] [￥10] [买2张送1张]"));
		// Worked numbers: 2 coupons at the ￥8 member price give the [16] total.
		assertTrue(offer, offer.contains("[2] [+]") && offer.contains("[16] [(2)]"));
		Dialog channels = pay(shop, R.id.layout_pay_type_change);
		// The balance starts at 20.00. After the 16 spent here, the rebuy dialog below shows 4.00
		// (20 − 16).
		assertEquals("[可用余额20.00元]", balance(channels));
		// The channel dialog itself is excluded, so only a newly shown dialog containing 支付成功
		// counts.
		assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() != channels && AppDriver.dialog() != null
				&& AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("支付成功") ? true : null, 5000));

		AppDriver.click(home, R.id.btn_header_left);
		home.findViewById(R.id.frame_menu).findViewById(R.id.inc_order).performClick();
		Activity orders = AppDriver.next(home, 1000);
		AppDriver.click(orders, R.id.btn_ticket_list_by_buy);
		ViewPager pager = (ViewPager) orders.findViewById(R.id.tab_content);
		// Fragment 1 is the bought-coupons page that btn_ticket_list_by_buy selects.
		View tab = ((PayListActivity.PayListPagerAdapter) pager.getAdapter()).getFragment(1).getView();
		ListView bought = ((PtrListView) tab.findViewById(R.id.listView)).getRefreshableView();
		// Returns the row texts as soon as the list has any child; until then the lambda's null
		// keeps the wait going.
		String rows = AppDriver.waitFor(() -> bought.getChildCount() > 0 ? AppDriver.texts(bought) : null, 5000);
		assertTrue(rows, rows.contains("[10]") && rows.contains("[购物公园停车场]") && rows.contains("[福田商圈停车联盟]"));

		// buying again: WeChat gets its payment request and nothing is bought until it pays; the wallet pays
		WXAPIFactory.setInstalledForTest(true);
		bought.getChildAt(0).findViewById(R.id.btn).performClick();
		Activity again = AppDriver.next(orders, 5000);
		assertTrue(again instanceof ShopTicketActivity);
		// The last request is kept so the wait below can spot a new one by identity rather than by
		// content.
		BaseReq before = WXAPIFactory.getLastRequestForTest();
		assertEquals("[可用余额4.00元]", balance(pay(again, R.id.layout_pay_type_weixin)));
		PayReq sent = AppDriver.waitFor(() -> WXAPIFactory.getLastRequestForTest() != before
				? (PayReq) WXAPIFactory.getLastRequestForTest() : null, 5000);
		assertTrue(sent.prepayId.startsWith("wxCP"));
		// The wallet holds 4.00, less than the 16 total, so this payment is expected to be
		// refused.
		pay(again, R.id.layout_pay_type_change);
		// Only toasts starting with 余额 are taken, which skips any earlier toast still reported as
		// the latest.
		assertEquals("余额不足，请充值或选择其他支付方式", AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("余额") ? ShadowToast.getTextOfLatestToast() : null, 5000));
	}
}
