/*
 * Starts WalletActivity while the backend is down so its reload view shows, then brings the
 * backend back and taps reload. The balance 20.00 and the coupon count 4张 must then load. The
 * recharge button must open RechargeActivity with its WebView on the recharge page.
 * WalletRechargeActivityTest reuses assertBalance.
 */
package com.sydalix.park.siji.module.wallet;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.common.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My wallet (WalletActivity, started by its intent): the balance and the coupon count; a failed load is retried. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

	/** Waits for the wallet's balance to read {@code balance}. */
	static void assertBalance(Activity wallet, String balance) {
		// When the wait times out it yields nothing, so the assertEquals after it is what turns a
		// timeout into a failure that shows the actual text.
		AppDriver.waitFor(() -> balance.equals(AppDriver.texts(wallet.findViewById(R.id.text_balance))) ? true : null, 5000);
		assertEquals(balance, AppDriver.texts(wallet.findViewById(R.id.text_balance)));
	}

	@Test
	public void theBalanceShowsAndTheRechargePageOpens() throws Exception {
		Activity home = AppDriver.login("13800150031");
		AppDriver.backend().down = true;
		Activity wallet;
		// The finally block restores the backend even if the reload view never appears, so later
		// steps and tests can reach it.
		try {
			wallet = AppDriver.start(WalletActivity.newIntent(home));
			// reload is checked for null before isShown(), because it may not exist until the
			// failed load has shown it.
			View failed = AppDriver.waitFor(() -> wallet.findViewById(R.id.reload) != null && wallet.findViewById(R.id.reload).isShown()
					? wallet.findViewById(R.id.reload) : null, 5000);
			assertTrue(failed != null);
		} finally {
			AppDriver.backend().down = false;
		}
		AppDriver.click(wallet, R.id.reload);
		assertBalance(wallet, "[20.00]");
		assertEquals("[4张]", AppDriver.waitFor(() -> AppDriver.texts(wallet.findViewById(R.id.text_amount)).length() > 0
				? AppDriver.texts(wallet.findViewById(R.id.text_amount)) : null, 5000));

		AppDriver.click(wallet, R.id.btn_recharge);
		Activity page = AppDriver.next(wallet, 1000);
		assertTrue(page instanceof RechargeActivity);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/html/app/recharge.html"));
	}
}
