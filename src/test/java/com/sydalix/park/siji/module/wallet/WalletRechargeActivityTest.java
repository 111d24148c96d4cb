/*
 * Starts WalletRechargeActivity, waits for its five amounts and recharges the second one (100元)
 * twice. Each recharge taps the amount, accepts a confirm dialog and picks the channel in a second
 * dialog that hides the wallet option. Alipay ends in an error toast. WeChat sends a PayReq with a
 * wxRC prepay id, and the balance stays 20.00 until RechargeActivityTest.weChatPays reports the
 * payment, when it reads 120.00.
 */
package com.sydalix.park.siji.module.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.common.RechargeActivityTest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Recharging in the native page (WalletRechargeActivity, started by its intent): an amount, a channel; paid only when the channel pays. */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeActivityTest {

	/** Taps the amount, confirms it and picks the channel ({@code layout_pay_type_weixin} or {@code _alypay}). */
	private static void recharge(Activity page, GridView amounts, int index, int channel) {
		// The child view, position and id are all passed as the same index.
		amounts.performItemClick(amounts.getChildAt(index), index, index);
		Dialog confirm = AppDriver.dialog();
		// The fixed text holds only for index 1, the 100元 amount.
		assertEquals("[账户充值] [充值金额：100元] [取消] [去支付]", AppDriver.texts(confirm.getWindow().getDecorView()));
		confirm.findViewById(R.id.btn_right).performClick();
		Dialog channels = AppDriver.dialog();
		// A different dialog shows that the confirm step gave way to the channel choice.
		assertTrue(channels != confirm);
		// The wallet channel is asserted hidden in the recharge channel dialog.
		assertEquals(View.GONE, channels.findViewById(R.id.layout_pay_type_change).getVisibility());
		channels.findViewById(channel).performClick();
	}

	@Test
	public void aRechargeIsPaidOnlyWhenItsChannelPays() throws Exception {
		WXAPIFactory.setInstalledForTest(true);
		try {
			Activity home = AppDriver.login("13800150041");
			Activity page = AppDriver.start(new Intent(home, WalletRechargeActivity.class));
			GridView amounts = (GridView) page.findViewById(R.id.rechargeGrid);
			assertEquals("[50元] [100元] [200元] [300元] [500元]",
					AppDriver.waitFor(() -> amounts.getChildCount() > 0 ? AppDriver.texts(amounts) : null, 5000));

			recharge(page, amounts, 1, R.id.layout_pay_type_alypay);
			assertTrue(AppDriver.waitFor(() -> "支付宝支付发生错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 5000));
			BaseReq before = WXAPIFactory.getLastRequestForTest();
			recharge(page, amounts, 1, R.id.layout_pay_type_weixin);
			PayReq sent = AppDriver.waitFor(() -> WXAPIFactory.getLastRequestForTest() != before
					? (PayReq) WXAPIFactory.getLastRequestForTest() : null, 5000);
			assertTrue(sent.prepayId.startsWith("wxRC"));
			// A request was sent, yet the balance still reads 20.00: nothing is credited before
			// the channel pays.
			WalletActivityTest.assertBalance(AppDriver.start(WalletActivity.newIntent(home)), "[20.00]");

			RechargeActivityTest.weChatPays(page, sent);
			// Worked numbers: 20.00 plus the 100 recharged gives 120.00.
			WalletActivityTest.assertBalance(AppDriver.start(WalletActivity.newIntent(home)), "[120.00]");
		} finally {
			WXAPIFactory.setInstalledForTest(false);
		}
	}
}
