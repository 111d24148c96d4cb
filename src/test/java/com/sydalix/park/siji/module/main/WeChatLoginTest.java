/*
 * Tests WeChat login through WXAPIFactory's test hooks, which control whether WeChat counts as
 * installed and expose the last request and the registered app id. weChatLogin taps the WeChat
 * button, builds a SendAuth response carrying the given code and the request's own state, and
 * starts WXEntryActivity with it, as WeChat would. A first login with code c7001 leads to phone
 * binding; after binding, the same code logs straight in. The After hook resets the installed
 * flag, so each test starts without WeChat.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.wxapi.WXEntryActivity;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.stub.StubBackend;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 (WeChat login), job 5 (bind a phone to a first WeChat account), job 45 (WeChat app registration). */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

	@After
	public void uninstallWeChat() {
		WXAPIFactory.setInstalledForTest(false);
	}

	/** Taps the WeChat button and answers as WeChat would for the user that the code names. */
	private Activity weChatLogin(Activity welcome, String code) {
		AppDriver.click(welcome, R.id.btn_wxlogin);
		// The request exists only after the tap; its state is what the response has to echo.
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.getLastRequestForTest();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = code;
		// Copying the request's state back makes the response match the request the app sent.
		resp.state = req.state;
		Bundle answer = new Bundle();
		resp.toBundle(answer);
		AppDriver.start(new Intent(welcome, WXEntryActivity.class).putExtras(answer));
		return AppDriver.next(welcome, 10000);
	}

	@Test
	public void withoutWeChatTheScreenSaysSo() throws Exception {
		Activity welcome = AppDriver.open();
		AppDriver.click(welcome, R.id.btn_wxlogin);
		assertEquals("亲，请安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void aNewWeChatAccountBindsAPhoneThenLogsStraightIn() throws Exception {
		WXAPIFactory.setInstalledForTest(true);
		// The first login with c7001 ends at WxRegisterActivity, where a phone is bound to the
		// account.
		Activity register = weChatLogin(AppDriver.open(), "c7001");
		assertTrue(register instanceof WxRegisterActivity);
		// the screen goes to the background and back (to read the SMS): it watches the SMS inbox once
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(register);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(register);
		assertEquals(1, shadowOf(register.getContentResolver()).getContentObservers(Uri.parse("content://sms/inbox")).size());
		((EditText) register.findViewById(R.id.edit_phone)).setText("13800007001");
		AppDriver.click(register, R.id.btn_get_sms);
		final StubBackend backend = AppDriver.backend();
		String code = AppDriver.waitFor(() -> backend.smsCodes.get("13800007001"), 5000);
		((EditText) register.findViewById(R.id.edit_code)).setText(code);
		AppDriver.click(register, R.id.btn_login);
		// the WeChat avatar is uploaded to the upload host, then the first plate is asked for
		assertTrue(AppDriver.next(register, 10000) instanceof CarNoInputActivity);
		assertTrue(UserSession.getHeadUrl().startsWith("/files/head_"));

		// After logout, the same code must reach the plate screen without binding again, with the
		// bound phone in the session.
		UserSession.clearLoginInfo();
		Activity welcome = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		assertTrue(weChatLogin(welcome, "c7001") instanceof CarNoInputActivity);
		assertTrue(UserSession.isLoggedIn());
		assertEquals("13800007001", UserSession.getMobile());
	}

	@Test
	public void theRefreshBroadcastRegistersTheAppWithWeChat() {
		WXAPIFactory.setInstalledForTest(true);
		WXAPIFactory.clearRegisteredAppForTest();
		// Sending WeChat's refresh action is enough to register the app; the wait polls until an
		// id has been registered.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		AppDriver.waitFor(() -> WXAPIFactory.getRegisteredAppForTest(), 1000);
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.getRegisteredAppForTest());
	}
}
