/*
 * Drives the message centre from the home screen's side menu against the stub backend's seeded
 * messages. openList opens the menu entry and waits until the list has an adapter; the tests then
 * read rows through that adapter. They send a push broadcast that lights the unread tip, open a
 * message into the web page screen, and clear the list. They also page past a message deleted
 * elsewhere, and check that a message needing login opens its page once after logging in. Tests
 * that change the seed copy it first and restore it in finally, so later tests see the original.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.common.RechargeActivity;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 37: the message centre (list, open, clear) and the unread tip a pushed message shows. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

	/**
	 * Before the first page loads, the adapter is null, which openList and the waits treat as not
	 * ready yet.
	 */
	private static MessageListAdapter adapter(Activity list) {
		return (MessageListAdapter) ((ListView) list.findViewById(R.id.listView_msg)).getAdapter();
	}

	/** Menu → 消息中心, once the first page is shown. */
	private static Activity openList(Activity home) {
		AppDriver.click(home, R.id.btn_header_left);
		home.findViewById(R.id.frame_menu).findViewById(R.id.inc_system_info).performClick();
		Activity list = AppDriver.next(home, 1000);
		// Returns as soon as an adapter is set, which may be before rows are counted.
		AppDriver.waitFor(() -> adapter(list) == null ? null : true, 5000);
		return list;
	}

	@Test
	public void messagesAreListedOpenedAndCleared() throws Exception {
		Activity home = AppDriver.login("13800130001");
		AppDriver.click(home, R.id.btn_header_left);
		View menuItem = home.findViewById(R.id.frame_menu).findViewById(R.id.inc_system_info);
		View tip = menuItem.findViewById(R.id.iv_tip);
		assertTrue(tip.getVisibility() != View.VISIBLE);

		// the push server sends a message push (msg_type 2): the menu shows the unread tip
		String payload = "{\"r_content\":{\"msg_type\":2,\"user_id\":" + UserSession.getUserId() + ",\"message_total\":1}}";
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushManager.ACTION)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8")));
		assertTrue(AppDriver.waitFor(() -> tip.getVisibility() == View.VISIBLE ? true : null, 2000));

		menuItem.performClick();
		Activity list = AppDriver.next(home, 1000);
		assertTrue(list instanceof MessageListActivity);
		// The default seed yields three rows; the wait returns the count as soon as an adapter
		// exists.
		assertEquals(3, (int) AppDriver.waitFor(() -> adapter(list) == null ? null : adapter(list).getCount(), 5000));
		assertEquals(View.GONE, list.findViewById(R.id.layout_empty).getVisibility());
		String title = adapter(list).getRow(0).title;
		assertTrue(!adapter(list).getRow(0).read);

		// opening one marks it read and shows its page, served by the backend
		((ListView) list.findViewById(R.id.listView_msg)).performItemClick(null, 0, 0);
		Activity page = AppDriver.next(list, 5000);
		assertTrue(page instanceof RechargeActivity);
		assertTrue(adapter(list).getRow(0).read);
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(html, html.contains(title));

		// clearing, after the confirm dialog, empties the list
		AppDriver.click(list, R.id.tv_clear_message);
		// The left button of the confirm dialog confirms the clear; the empty layout then shows
		// and the adapter holds no rows.
		AppDriver.dialog().findViewById(R.id.btn_left).performClick();
		assertTrue(AppDriver.waitFor(() -> list.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE ? true : null, 5000));
		assertEquals(0, adapter(list).getCount());
		assertEquals("已读消息删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyLastPageKeepsTheMessagesShown() throws Exception {
		JSONArray seeded = AppDriver.backend().seed.getJSONArray("messages");
		String seed = seeded.toString();
		try {
			// Pads the seed to 11 messages, so a first page of 10 leaves exactly one for the next
			// page; each title is numbered by the array length at that step.
			while (seeded.length() < 11) {
				seeded.put(new JSONObject().put("title", "通知" + seeded.length()).put("content", "停车提醒"));
			}
			Activity list = openList(AppDriver.login("13800130041"));
			assertEquals(10, adapter(list).getCount());
			// one message is deleted elsewhere (10 left): the next page comes back empty
			boolean[] deleted = {false};
			// Deleting row 9 directly through the API leaves 10 messages on the server, so the
			// page after the first 10 comes back empty.
			ApiClient.deleteMessages(UserSession.getUserId(), new long[] {adapter(list).getRow(9).id}, response -> deleted[0] = true);
			AppDriver.waitFor(() -> deleted[0] ? true : null, 5000);
			((MessageListActivity) list).onLoadMore();
			// Waits until the scroll view no longer shows 加载更多, which marks the end of the
			// load-more request.
			AppDriver.waitFor(() -> AppDriver.texts(list.findViewById(R.id.scrollview)).contains("加载更多") ? null : true, 5000);
			// An empty next page must neither switch to the empty layout nor drop the 10 rows
			// already shown.
			assertEquals(View.GONE, list.findViewById(R.id.layout_empty).getVisibility());
			assertEquals(View.VISIBLE, list.findViewById(R.id.scrollview).getVisibility());
			assertEquals(10, adapter(list).getCount());
		} finally {
			AppDriver.backend().seed.put("messages", new JSONArray(seed));
		}
	}

	@Test
	public void aMessageAskingForTheLoginOpensOnceAfterALoginLeftBefore() throws Exception {
		Activity list = openList(AppDriver.login("13800130031"));
		ListView messages = (ListView) list.findViewById(R.id.listView_msg);
		messages.performItemClick(null, 0, 0);
		assertTrue(AppDriver.next(list, 5000) instanceof RechargeActivity);
		// the session ends: the read message asks for the login; the user leaves the login page, then taps again
		UserSession.clearLoginInfo();
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		messages.performItemClick(null, 0, 0);
		assertTrue(AppDriver.next(list, 1000) instanceof LoginActivity);
		// Pausing and resuming mimics leaving the login page without logging in; the next tap must
		// open login again.
		instrumentation.callActivityOnPause(list);
		instrumentation.callActivityOnResume(list);
		messages.performItemClick(null, 0, 0);
		assertTrue(AppDriver.next(list, 1000) instanceof LoginActivity);
		instrumentation.callActivityOnPause(list);
		// this time the user logs in and comes back: the message opens once
		AppDriver.login("13800130031");
		// Each getNextStartedActivity call removes one recorded intent, so this wait empties the
		// list's record before resume, leaving only what the resume starts.
		AppDriver.waitFor(() -> shadowOf(list).getNextStartedActivity() == null ? true : null, 5000);
		instrumentation.callActivityOnResume(list);
		int pages = 0;
		// Counts RechargeActivity starts among the intents recorded after resume; exactly one
		// means the pending message opens once, although login was asked for twice.
		for (Intent started; (started = shadowOf(list).getNextStartedActivity()) != null; ) {
			pages += started.getComponent().getClassName().equals(RechargeActivity.class.getName()) ? 1 : 0;
		}
		assertEquals(1, pages);
	}
}
