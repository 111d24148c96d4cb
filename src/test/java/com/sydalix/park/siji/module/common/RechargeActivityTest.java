package com.sydalix.park.siji.module.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.wxapi.WXEntryActivity;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.module.pay.PaySuccessDialog;
import com.sydalix.park.siji.module.wallet.WalletHistoryListActivityTest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharging the wallet (job 30): the recharge page pays through WeChat or Alipay; only a paid recharge raises the balance. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	/** What the recharge page sends through the app's web bridge when the user recharges. */
	public static void recharge(Activity page, int money, int type) {
		// The rechargePay call is built by hand, with money and type placed unquoted as JSON
		// numbers.
		WebView web = (WebView) page.findViewById(R.id.webView);
		((RechargeActivity.JsBridge) shadowOf(web).getJavascriptInterface("stub"))
				.getAppMethodJsonString("{\"service_id\":\"rechargePay\",\"content\":{\"money\":" + money + ",\"type\":" + type + "}}");
	}

	/** The test plays WeChat paying {@code sent}: its server tells the backend, its app answers the app; the success closes the page. */
	public static void weChatPays(Activity page, PayReq sent) throws Exception {
		// The backend knows the order by prepayId without its first two characters. It is marked
		// paid here, before WXEntryActivity gets the answer.
		AppDriver.backend().channelPays(sent.prepayId.substring(2));
		PayResp paid = new PayResp();
		paid.errCode = PayResp.ErrCode.ERR_OK;
		Bundle answer = new Bundle();
		paid.toBundle(answer);
		// WXEntryActivity reads the PayResp from the extras. ERR_OK must lead to a
		// PaySuccessDialog whose btn_sure closes the recharge page.
		AppDriver.start(new Intent(page, WXEntryActivity.class).putExtras(answer));
		Dialog success = AppDriver.dialog();
		assertTrue(success instanceof PaySuccessDialog);
		success.findViewById(R.id.btn_sure).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aChannelRechargeStaysUnpaidUntilTheChannelPaysIt() throws Exception {
		// The installed flag enables the WeChat path. The finally block clears it even when an
		// assertion fails, so later tests see WeChat as absent.
		WXAPIFactory.setInstalledForTest(true);
		try {
			Activity home = AppDriver.login("13800110011");
			AppDriver.click(home, R.id.btn_header_left);
			home.findViewById(R.id.lyt_recharge).performClick();
			Activity page = AppDriver.next(home, 1000);
			assertTrue(page instanceof RechargeActivity);
			WebView web = (WebView) page.findViewById(R.id.webView);
			assertEquals(UrlConfig.baseUrl + UrlConfig.rechargePath, shadowOf(web).getLastLoadedUrl());
			// a link to another site opens in the system's browser, not in the view with the bridge
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/");
			assertEquals(UrlConfig.baseUrl + UrlConfig.rechargePath, shadowOf(web).getLastLoadedUrl());
			// The foreign link leaves the loaded URL at rechargePath and starts an intent carrying
			// that link.
			assertEquals("https://example.com/", shadowOf(page).getNextStartedActivity().getDataString());

			recharge(page, 50, 2);
			// The type 2 recharge must end in the 支付宝支付发生错误 toast. The type 1 recharge that
			// follows must send a PayReq.
			assertTrue(AppDriver.waitFor(() -> "支付宝支付发生错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null, 5000));
			recharge(page, 50, 1);
			PayReq sent = (PayReq) AppDriver.waitFor(() -> WXAPIFactory.getLastRequestForTest() instanceof PayReq ? WXAPIFactory.getLastRequestForTest() : null, 5000);
			assertTrue(sent.prepayId.startsWith("wxRC"));
			// Before the channel pays, the balance still reads 20.00, so an unpaid recharge adds
			// nothing.
			WalletHistoryListActivityTest.history(home, "20.00").finish();

			weChatPays(page, sent);
			// After payment the balance is 20.00 + 50 = 70.00, and the newest history row is the
			// +50 recharge.
			Activity history = WalletHistoryListActivityTest.history(home, "70.00");
			assertTrue(AppDriver.waitFor(() -> AppDriver.texts(history.findViewById(R.id.listView)).startsWith("[充值] [+50元]") ? true : null, 5000));
		} finally {
			WXAPIFactory.setInstalledForTest(false);
		}
	}
}
