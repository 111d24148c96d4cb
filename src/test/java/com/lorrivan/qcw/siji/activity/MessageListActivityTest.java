/*
 * Opens the message list for a logged-in user and waits for the backend's messages to fill the
 * adapter. It checks their titles and order, then taps the second message and checks that the
 * detail page loads the backend's detail URL for that message's id.
 */
package com.lorrivan.qcw.siji.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.data.entity.MessageItem;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The other version's messages (job 57): the backend's messages, as main's list has them, and a message's page. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

	/**
	 * Collects the MessageItem entries from the list's adapter. Before the adapter is set, the
	 * null check returns an empty list, and the wait below treats that as not ready yet.
	 */
	private static List<MessageItem> messages(MessageListActivity list) {
		List<MessageItem> items = new ArrayList<MessageItem>();
		ListAdapter adapter = ((ListView) list.listView.getRefreshableView()).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof MessageItem) {
				items.add((MessageItem) adapter.getItem(i));
			}
		}
		return items;
	}

	@Test
	public void theMessagesAreListedAndOneOpensItsPage() throws Exception {
		AppDriver.login("13800180101");
		MessageListActivity list = (MessageListActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
		// Returning null while the list is empty keeps waitFor polling; once items are there, they
		// are handed back.
		List<MessageItem> items = AppDriver.waitFor(() -> messages(list).isEmpty() ? null : messages(list), 5000);
		assertEquals("[新用户停车券已到账] [钱包余额赠送通知] [在线缴费操作指南]",
				"[" + items.get(0).title + "] [" + items.get(1).title + "] [" + items.get(2).title + "]");
		assertEquals(3, items.size());

		((ListView) list.listView.getRefreshableView()).performItemClick(null, 1, 1);
		MessageInfoActivity info = (MessageInfoActivity) AppDriver.next(list, 1000);
		// The detail page is a WebView, and its shadow records the last URL loaded, built from the
		// backend address and the id of the message at position 1.
		assertEquals(AppDriver.backend().address() + "/msgdetail?id=" + items.get(1).id,
				shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
