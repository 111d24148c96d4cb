/*
 * Logs a user in, opens the coupon list directly and checks its four welcome coupons. It then
 * checks that a pull-down refresh leaves the count unchanged and that the rules page opens with a
 * URL whose content holds the rules.
 */
package com.lorrivan.qcw.siji.activity;

import android.content.Intent;
import android.widget.ListView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.plugin.web.SimpleWebActivity;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The other version's coupon list (job 62): the user's coupons, as main's list has them, refreshed by a pull; its rules page. */
@RunWith(RobolectricTestRunner.class)
public class TicketListActivityTest {

	@Test
	public void theUsersCouponsAreListedAndTheRulesPageOpens() throws Exception {
		AppDriver.login("13800180201");
		TicketListActivity list = (TicketListActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TicketListActivity.class));
		// Row texts are read from the inner ListView of the pull-to-refresh wrapper, while the
		// refresh itself is driven on the wrapper.
		ListView rows = (ListView) list.listView.getRefreshableView();
		AppDriver.waitFor(() -> list.adapter.getCount() > 0 ? true : null, 5000);
		// the welcome coupons: two of 5 yuan, one of 10, one of 3
		assertEquals(4, list.adapter.getCount());
		assertTrue(AppDriver.texts(rows).contains("[5元] [市民中心停车场] [有效期至"));
		assertTrue(AppDriver.texts(rows).contains("[10元] [福田商圈停车联盟]"));

		// Calling the refresh callback directly stands for a pull; the wait ends when the wrapper
		// stops refreshing, and a count still at four shows the reload did not append rows.
		list.listView.onPullDownToRefresh(list.listView);
		assertTrue(AppDriver.waitFor(() -> list.listView.isRefreshing() ? null : true, 5000));
		assertEquals(4, list.adapter.getCount());

		AppDriver.click(list, R.id.btn_header_right);
		SimpleWebActivity rules = (SimpleWebActivity) AppDriver.next(list, 1000);
		assertTrue(AppDriver.screen(rules).contains("[使用规则]"));
		// The URL comes from the intent's extra and is fetched over the network; the "\A"
		// delimiter makes the Scanner return the whole page as one token.
		String url = (String) rules.getIntent().getSerializableExtra("url");
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("停车券使用规则"));
		}
	}
}
