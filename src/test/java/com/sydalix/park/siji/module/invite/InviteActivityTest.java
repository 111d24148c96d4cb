/*
 * Checks that the invite screen shares the app through WeChat: after login it opens the invite
 * screen from the side menu, marks WeChat as installed, picks the first entry of the share popup,
 * and waits for the request the WeChat API records. The shared title must be the app's name.
 */
package com.sydalix.park.siji.module.invite;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu → 邀请好友: the joined Invite shares the app through WeChat (job 38). */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

	@After
	public void reset() {
		// The installed flag is static WXAPIFactory state that outlives a test, so it is cleared
		// after each one even when an assertion fails.
		WXAPIFactory.setInstalledForTest(false);
	}

	@Test
	public void inviteSharesTheAppToWeChat() throws Exception {
		Activity home = AppDriver.login("13800140021");
		AppDriver.click(home, R.id.btn_header_left);
		home.findViewById(R.id.frame_menu).findViewById(R.id.inc_invite).performClick();
		Activity invite = AppDriver.next(home, 1000);
		assertTrue(invite instanceof InviteActivity);

		WXAPIFactory.setInstalledForTest(true);
		AppDriver.click(invite, R.id.imgbtn_header_right);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.popup_listView);
		items.performItemClick(null, 0, 0); // 微信好友
		// The share request is sent asynchronously, so the test polls up to 5000 ms until the last
		// recorded request is a SendMessageToWX.Req.
		SendMessageToWX.Req share = AppDriver.waitFor(() -> WXAPIFactory.getLastRequestForTest() instanceof SendMessageToWX.Req
				? (SendMessageToWX.Req) WXAPIFactory.getLastRequestForTest() : null, 5000);
		assertEquals(invite.getString(R.string.app_name), share.message.title);
	}
}
