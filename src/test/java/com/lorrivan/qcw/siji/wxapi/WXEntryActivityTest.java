/*
 * Marks WeChat as installed, then gifts a user's first coupon through the WeChat share offered on
 * the coupon's info screen. It reads the gift id from the shared link and checks that the backend
 * holds the gift as pending. It then starts the WeChat entry screen with a successful share
 * response and expects the screen to finish and the gift to stop being pending. The installed flag
 * is reset after each test so the tests after it see WeChat absent.
 */
package com.lorrivan.qcw.siji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.wallet.TicketListActivityTest;
import com.sydalix.park.siji.stub.StubBackend;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A coupon gifted through WeChat (job 11): WeChat's answer to the share confirms the gift. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@After
	public void reset() {
		WXAPIFactory.setInstalledForTest(false);
	}

	@Test
	public void theSharesAnswerConfirmsTheGift() throws Exception {
		WXAPIFactory.setInstalledForTest(true);
		Activity list = TicketListActivityTest.ticketList(AppDriver.login("13800100051"));
		Activity info = TicketListActivityTest.open(list, 0);
		AppDriver.click(info, R.id.btn_use1);
		PopupWindow gift = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The request held before the tap lets the wait below accept only a new request, compared
		// by identity.
		BaseReq before = WXAPIFactory.getLastRequestForTest();
		gift.getContentView().findViewById(R.id.lyt_wx_regifted).performClick();
		SendMessageToWX.Req share = AppDriver.waitFor(() -> WXAPIFactory.getLastRequestForTest() != before
				? (SendMessageToWX.Req) WXAPIFactory.getLastRequestForTest() : null, 5000);
		String link = ((WXWebpageObject) share.message.mediaObject).webpageUrl;
		// The gift id is taken as everything after "gid=" in the link, so that parameter must come
		// last; a link ending in gid=42 gives 42.
		long gid = Long.parseLong(link.substring(link.indexOf("gid=") + 4));
		StubBackend backend = AppDriver.backend();
		assertTrue(backend.giftPending(gid));

		SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
		shared.errCode = BaseResp.ErrCode.ERR_OK;
		Bundle answer = new Bundle();
		shared.toBundle(answer);
		// The response is packed into a bundle through the SDK's toBundle and handed to the entry
		// screen as its intent extras.
		Activity entry = AppDriver.start(new Intent(info, WXEntryActivity.class).putExtras(answer));
		assertTrue(entry.isFinishing());
		// The gift may be confirmed after the entry screen has finished, so the backend is polled
		// until the gift is no longer pending.
		assertTrue(AppDriver.waitFor(() -> backend.giftPending(gid) ? null : true, 5000));
	}
}
