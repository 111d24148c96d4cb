/*
 * history() opens the balance-history screen from the home menu and waits until tv_balance reads
 * the given amount. The first test sees the empty view at 20.00, then pays 10 yuan from the
 * wallet. The balance must drop to 15.00, with one 支付 row dated today. The second test makes 21
 * WeChat recharges of 1 to 21 yuan, each reported paid to the backend. It then checks for 20 rows
 * plus a load-more footer, and that tapping the footer brings the 21st row.
 */
package com.sydalix.park.siji.module.wallet;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.widget.PtrListView;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.module.common.RechargeActivityTest;
import com.sydalix.park.siji.module.pay.PayOnLineActivityTest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet balance and its history (job 31): a new user has none; a wallet payment is listed. */
@RunWith(RobolectricTestRunner.class)
public class WalletHistoryListActivityTest {

	/** Menu → 余额: the history screen, once its balance has come ({@code balance} as shown). */
	public static Activity history(Activity home, String balance) {
		AppDriver.click(home, R.id.btn_header_left);
		home.findViewById(R.id.inc_wallet).performClick();
		Activity history = AppDriver.next(home, 1000);
		// Waits for the exact balance text; the assertEquals below turns a timeout into a readable
		// failure.
		AppDriver.waitFor(() -> balance.equals(PayOnLineActivityTest.text(history, R.id.tv_balance)) ? true : null, 5000);
		assertEquals(balance, PayOnLineActivityTest.text(history, R.id.tv_balance));
		return history;
	}

	@Test
	public void aNewUserSeesTheEmptyViewAndThenAWalletPayment() throws Exception {
		Activity home = AppDriver.login("13800110001");
		Activity history = history(home, "20.00");
		PtrListView list = (PtrListView) history.findViewById(R.id.listView);
		assertTrue(AppDriver.waitFor(() -> list.getEmptyView() != null && list.getEmptyView().isShown() ? true : null, 5000));
		// Finishing the screen lets the second history() call open a new history screen that loads
		// the changed balance.
		history.finish();

		Activity pay = PayOnLineActivityTest.payScreen(home, "10");
		PayOnLineActivityTest.payWith(pay, R.id.layout_pay_type1);
		AppDriver.next(pay, 5000);
		Activity after = history(home, "15.00");
		PtrListView rows = (PtrListView) after.findViewById(R.id.listView);
		// Formatted in the JVM's default time zone, the same day the payment row is expected to
		// carry.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Worked numbers: 20.00 less the 5 paid leaves 15, shown on the row as -5元 and 余额：15元.
		assertEquals("[支付] [-5元] [" + today + "] [余额：15元]", AppDriver.waitFor(() -> AppDriver.texts(rows).contains("支付") ? AppDriver.texts(rows) : null, 5000));
	}

	@Test
	public void theHistoryComesInPagesOfTwenty() throws Exception {
		WXAPIFactory.setInstalledForTest(true);
		try {
			Activity home = AppDriver.login("13800110002");
			Activity page = AppDriver.start(RechargeActivity.createIntent(home, UrlConfig.baseUrl + UrlConfig.rechargePath, "充值"));
			// Worked sum: 1 + 2 + … + 21 = 231, and with the starting 20.00 that gives the 251.00
			// waited for below.
			for (int yuan = 1; yuan <= 21; yuan++) {
				BaseReq before = WXAPIFactory.getLastRequestForTest();
				RechargeActivityTest.recharge(page, yuan, 1);
				// Each loop waits for a request that differs by identity from the one before, so
				// every recharge is matched to its own PayReq.
				PayReq sent = (PayReq) AppDriver.waitFor(() -> WXAPIFactory.getLastRequestForTest() != before ? WXAPIFactory.getLastRequestForTest() : null, 5000);
				// The first two characters of the prepay id are dropped before the backend is told
				// that this channel payment went through.
				AppDriver.backend().channelPays(sent.prepayId.substring(2));
			}
			ListView rows = ((PtrListView) history(home, "251.00").findViewById(R.id.listView)).getRefreshableView();
			// 20 rows and the load-more footer, whose tap brings the next page
			assertTrue(AppDriver.waitFor(() -> rows.getCount() == 21 ? true : null, 5000));
			// Position 20 is the 21st entry of the adapter, the footer after the 20 rows of the
			// first page.
			ViewGroup footer = (ViewGroup) rows.getAdapter().getView(20, null, rows);
			assertEquals("[加载更多]", AppDriver.texts(footer));
			footer.getChildAt(0).performClick();
			// After the tap the count grows by one, to the 21 records plus the footer.
			assertTrue(AppDriver.waitFor(() -> rows.getCount() == 22 ? true : null, 5000));
			// The new row at position 20 is the 1 yuan recharge, the first one made, which lands
			// on the second page.
			assertTrue(AppDriver.texts(rows.getAdapter().getView(20, null, rows)).startsWith("[充值] [+1元]"));
		} finally {
			// Cleared in finally so a failed recharge never leaves WeChat reported as installed.
			WXAPIFactory.setInstalledForTest(false);
		}
	}
}
