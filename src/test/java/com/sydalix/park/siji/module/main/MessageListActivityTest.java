package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.common.RechargeActivity;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 37: the message centre (list, open, clear) and the unread tip a pushed message shows. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

	private static MessageListAdapter adapter(Activity list) {
		return (MessageListAdapter) ((ListView) list.findViewById(R.id.listView_msg)).getAdapter();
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
		AppDriver.dialog().findViewById(R.id.btn_left).performClick();
		assertTrue(AppDriver.waitFor(() -> list.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE ? true : null, 5000));
		assertEquals(0, adapter(list).getCount());
		assertEquals("已读消息删除成功", ShadowToast.getTextOfLatestToast());
	}
}
