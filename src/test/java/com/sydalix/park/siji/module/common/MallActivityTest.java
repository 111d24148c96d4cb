/*
 * Drives the coupon mall from a logged-in home screen: it opens the mall, checks which links stay
 * in the WebView and which go to the browser, then calls the page's JS bridge directly for the
 * user's info, a payment, and two services that open other screens. The call helper wraps each
 * request in the service_id/content envelope the bridge parses and reads back its JSON reply.
 * Every bridge step comes after the page has loaded, since the bridge is fetched from the loaded
 * view.
 */
package com.sydalix.park.siji.module.common;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.park.ParkMapActivity;
import com.sydalix.park.siji.module.wallet.TicketListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon mall (job 29): its page calls the app through the JS bridge "stub". */
@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {

	/** Calls the bridge as the page's script does; answers its JSON. */
	private static JSONObject call(MallActivity.JsBridge bridge, String service, JSONObject content) throws Exception {
		// Serialises {service_id, content} to a string, as a page script would pass it, and parses
		// the string that comes back; a reply that is not JSON makes the JSONObject constructor
		// throw and fails the test.
		return new JSONObject(bridge.getAppMethodJsonString(new JSONObject().put("service_id", service).put("content", content).toString()));
	}

	@Test
	public void thePagesBridgeGivesTheUserPaysAndOpensTheMapAndTheCouponList() throws Exception {
		Activity home = AppDriver.login("13800100041");
		AppDriver.click(home, R.id.btn_ticket);
		Activity mall = AppDriver.next(home, 1000);
		WebView page = (WebView) mall.findViewById(R.id.webView);
		assertEquals(UrlConfig.baseUrl + UrlConfig.couponsPath, shadowOf(page).getLastLoadedUrl());
		// a link to another site opens in the system's browser, not in the view with the bridge; the app's own pages load in it
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/");
		// The last loaded URL is still the coupons page, so the foreign link was not loaded in the
		// view.
		assertEquals(UrlConfig.baseUrl + UrlConfig.couponsPath, shadowOf(page).getLastLoadedUrl());
		Intent browser = shadowOf(mall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/", browser.getDataString());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, UrlConfig.baseUrl + UrlConfig.mallPath);
		assertEquals(UrlConfig.baseUrl + UrlConfig.mallPath, shadowOf(page).getLastLoadedUrl());
		MallActivity.JsBridge bridge = (MallActivity.JsBridge) shadowOf(page).getJavascriptInterface("stub");

		JSONObject user = call(bridge, "getUserInfo", new JSONObject());
		assertEquals(UserSession.getUserId(), user.getJSONObject("r_content").getLong("user_id"));

		JSONArray rows = new JSONArray().put(new JSONObject().put("cid", 602).put("count", 1).put("type", 0));
		// Pays 8 for one of coupon 602; the payment finishes asynchronously, so the next step
		// polls up to 5000 ms for a dialog whose texts contain the success message.
		call(bridge, "mallTicketPay", new JSONObject().put("pay_money", 8).put("type", 5).put("rows", rows));
		assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() != null
				&& AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("支付成功") ? true : null, 5000));

		call(bridge, "rechargeToMap", new JSONObject());
		Intent map = shadowOf(mall).getNextStartedActivity();
		assertEquals(ParkMapActivity.class.getName(), map.getComponent().getClassName());
		assertTrue(map.getBooleanExtra("is_sign", false));
		// Besides answering r_code 0, this service starts the ticket list and finishes the mall,
		// as the next lines check.
		assertEquals(0, call(bridge, "useTicketByPakId", new JSONObject()).getInt("r_code"));
		Intent list = shadowOf(mall).getNextStartedActivity();
		assertEquals(TicketListActivity.class.getName(), list.getComponent().getClassName());
		assertTrue(mall.isFinishing());
	}
}
