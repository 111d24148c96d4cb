package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3 (log in with phone and SMS code), job 6 (the first car plate), job 7 (the agreement page). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** The phone's SMS inbox, which the login screen watches for the code. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Static and shared across tests: each test that relies on it sets it before notifying the
		 * inbox, and it keeps that value afterwards.
		 */
		static String body;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns a single row with id 1 and the current body, whatever the uri, selection or
			// order; a null body gives a row whose body column is null.
			MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "body"});
			cursor.addRow(new Object[] {1L, body});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Opens the welcome screen, taps its login button and returns the activity started within one
	 * second, expected to be the login screen.
	 */
	private Activity login() throws Exception {
		Activity welcome = AppDriver.open();
		AppDriver.click(welcome, R.id.btn_login);
		return AppDriver.next(welcome, 1000);
	}

	private String requestCode(Activity login, String phone) throws Exception {
		((EditText) login.findViewById(R.id.et_mobile)).setText(phone);
		AppDriver.click(login, R.id.btn_get_sms);
		final StubBackend backend = AppDriver.backend();
		// The stub backend keeps each phone's code in smsCodes; the wait polls that map until the
		// entry appears or five seconds pass.
		String code = AppDriver.waitFor(() -> backend.smsCodes.get(phone), 5000);
		// Also waiting for a toast keeps the caller's toast check from racing the response to the
		// SMS request.
		AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast(), 5000);
		return code;
	}

	@Test
	public void newUserLogsInWithTheSmsCodeFromTheInboxAndEntersTheFirstPlate() throws Exception {
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		Activity login = login();
		String code = requestCode(login, "13800000001");
		assertEquals("已下发短信到13800000001，请注意查收", ShadowToast.getTextOfLatestToast());
		SmsInbox.body = "您的验证码是" + code + "，请勿泄露";
		// Notifying the inbox uri is what prompts the screen's observer to query SmsInbox; the
		// supplier after it never yields a value, so it only lets 100 ms of queued work run.
		login.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		AppDriver.waitFor(() -> null, 100);
		assertEquals(code, ((EditText) login.findViewById(R.id.et_sms_code)).getText().toString());
		AppDriver.click(login, R.id.btn_login);
		Activity plate = AppDriver.next(login, 5000);
		assertTrue(plate instanceof CarNoInputActivity);
		assertTrue(UserSession.isLoggedIn());

		// the location stand-in is in 深圳: the plate starts with 粤B; five more keys and 确定
		for (int i = 0; i < 5; i++) {
			android.widget.GridView keys = (android.widget.GridView) plate.findViewById(R.id.gv_provice2);
			// Positions 1 to 5 are tapped in order; with 粤B already filled in from the location,
			// the expected plate 粤B12345 shows these positions enter the digits 1 to 5.
			keys.performItemClick(null, 1 + i, 0);
		}
		AppDriver.click(plate, R.id.lyt_sure);
		assertTrue(AppDriver.next(plate, 5000) instanceof Home1Activity);
		assertEquals("粤B12345", UserSession.getDefaultCarNo());
	}

	@Test
	public void aCodeAtTheSmsStartFillsInWholeAndClosingTheScreenStopsTheCountdown() throws Exception {
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		AppDriver.open();
		// The screen is built directly through Robolectric so the test holds its controller and
		// can drive pause, stop and destroy itself.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		String code = requestCode(screen.get(), "13800000004");
		// Here the code opens the message, unlike the first test where text precedes it; the field
		// must still receive exactly the code.
		SmsInbox.body = code + "是您的验证码";
		screen.get().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		AppDriver.waitFor(() -> null, 100);
		assertEquals(code, ((EditText) screen.get().findViewById(R.id.et_sms_code)).getText().toString());

		Button sms = (Button) screen.get().findViewById(R.id.btn_get_sms);
		String left = sms.getText().toString();
		// After destroy, idling the main looper for 31 seconds would advance a running countdown;
		// the button text must match what was read before, so the countdown stops with the screen.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(left, sms.getText().toString());
	}

	@Test
	public void wrongCodeShowsTheServersMessageAndStays() throws Exception {
		Activity login = login();
		String code = requestCode(login, "13800000002");
		((EditText) login.findViewById(R.id.et_sms_code)).setText(code.equals("000000") ? "111111" : "000000");
		AppDriver.click(login, R.id.btn_login);
		assertEquals("验证码错误", AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) ? "验证码错误" : null, 5000));
		// No activity was started and the session stays logged out: a rejected code leaves the
		// user on this screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(UserSession.isLoggedIn());
	}

	@Test
	public void voiceCodeIsCalledThroughAndNoticed() throws Exception {
		Activity login = login();
		((EditText) login.findViewById(R.id.et_mobile)).setText("13800000003");
		AppDriver.click(login, R.id.btn_voice);
		String notice = AppDriver.waitFor(() -> AppDriver.dialog() != null
				&& AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("电话形式告知您验证码") ? "shown" : null, 5000);
		assertEquals("shown", notice);
		// The voice path also records a code for the number in the backend's smsCodes.
		assertTrue(AppDriver.backend().smsCodes.containsKey("13800000003"));
	}

	@Test
	public void emptyPhoneIsRefusedByTheScreen() throws Exception {
		Activity login = login();
		AppDriver.click(login, R.id.btn_get_sms);
		AppDriver.waitFor(() -> null, 50);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// An empty phone is refused before any request is sent, so the backend holds no entry
		// under the empty key.
		assertFalse(AppDriver.backend().smsCodes.containsKey(""));
	}

	@Test
	public void agreementOpensTheWebPageFromTheServer() throws Exception {
		Activity login = login();
		AppDriver.click(login, R.id.tv_service_agreement);
		Activity page = AppDriver.next(login, 1000);
		assertTrue(page instanceof RechargeActivity);
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(UrlConfig.baseUrl + UrlConfig.registerProtocolPath, url);
		// The \A delimiter matches only at the start of input, so next() returns the whole page.
		String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(html.contains("软件许可及服务协议"));
		// back from the page, the screen watches the SMS inbox once, as before
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(login);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(login);
		assertEquals(1, shadowOf(login.getContentResolver()).getContentObservers(Uri.parse("content://sms/inbox")).size());
	}
}
