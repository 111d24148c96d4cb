/*
 * Loads park 10001's info screen through its intent and checks every text in its scroll body. It
 * then submits an error report, which the stub backend records, and shares the park through the
 * messaging SDK's test hooks. openPark is also used by the tariff test and returns only once
 * parkInfo has arrived.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.stub.StubBackend;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A park's info (job 50): places, hours, tariff, tags and address; an error report; a share. */
@RunWith(RobolectricTestRunner.class)
public class ParkInfoActivityTest {

	@After
	public void reset() {
		// The installed flag is held by the SDK factory, and clearing it after each test keeps a
		// later test from seeing the app as installed.
		WXAPIFactory.setInstalledForTest(false);
	}

	/** Opens the app, then a park's info by its intent (as the home map and list start it), loaded. */
	static ParkInfoActivity openPark(String code) throws Exception {
		AppDriver.open();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkInfoActivity.class);
		// The park is chosen by its code, and distance is passed as the long 0L.
		IntentExtras.put(intent, "park_code", code);
		IntentExtras.put(intent, "distance", 0L);
		ParkInfoActivity info = (ParkInfoActivity) AppDriver.start(intent);
		AppDriver.waitFor(() -> info.parkInfo, 5000);
		return info;
	}

	@Test
	public void aParkShowsItsInfoTakesAnErrorReportAndIsShared() throws Exception {
		ParkInfoActivity info = openPark("10001");
		assertEquals("[市民中心地下停车场] [距离] [15m] [车位数] [320] [营业时间] [00:00-24:00] [收费标准] [5元/小时] [收费说明]"
				+ " [首小时5元，之后每小时5元，每日最高40元] [位置标签] [地址] [深圳市福田区福中三路市民中心]",
				AppDriver.texts(info.findViewById(R.id.lyt_scroll_body)));

		AppDriver.click(info, R.id.btn_collect_error);
		Dialog report = AppDriver.dialog();
		((EditText) report.findViewById(R.id.et_content)).setText("入口在福中三路");
		report.findViewById(R.id.btn_submit).performClick();
		assertEquals("感谢您的纠错", AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast(), 5000));
		StubBackend backend = AppDriver.backend();
		// Takes the newest correction in the backend's list, which is the one this submit added.
		JSONObject correction = backend.corrections.get(backend.corrections.size() - 1);
		assertEquals(10001, correction.getLong("park_id"));
		assertEquals("入口在福中三路", correction.getString("content"));

		// The flag is set only just before the share so that the share can reach the SDK, and
		// reset clears it afterwards.
		WXAPIFactory.setInstalledForTest(true);
		AppDriver.click(info, R.id.btn_share);
		AppDriver.dialog().findViewById(R.id.btn_share_weixin).performClick();
		// Polls until the SDK's last request is a SendMessageToWX.Req, then checks that the shared
		// message's title is the park's name.
		SendMessageToWX.Req share = AppDriver.waitFor(() -> WXAPIFactory.getLastRequestForTest() instanceof SendMessageToWX.Req
				? (SendMessageToWX.Req) WXAPIFactory.getLastRequestForTest() : null, 5000);
		assertEquals("市民中心地下停车场", share.message.title);
	}
}
