/*
 * The helpers open the coupon list from the home menu and reach a tab's fragment view through
 * TicketListPagerAdapter. They also read a tab's card texts, tap a card and pull a tab to refresh;
 * other test classes reuse ticketList, cards and open. The test checks the seeded usable cards and
 * the empty expired tab. It then spends the ¥3 coupon on a 10 yuan fee paid from the wallet and
 * pulls both tabs. The used coupon must leave the usable tab and appear under expired as 已过期.
 */
package com.sydalix.park.siji.module.wallet;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.pay.WaitPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons (job 17): the usable and the expired tabs, pulled to refresh. */
@RunWith(RobolectricTestRunner.class)
public class TicketListActivityTest {

	/** Menu → 停车券: the list, once the usable cards are shown. */
	public static Activity ticketList(Activity home) {
		AppDriver.click(home, R.id.btn_header_left);
		home.findViewById(R.id.frame_menu).findViewById(R.id.lyt_ticket).performClick();
		Activity list = AppDriver.next(home, 1000);
		// A ¥ in tab 0's text means the usable cards have arrived; before that the list is
		// returned to no caller.
		AppDriver.waitFor(() -> cards(list, 0).contains("¥") ? true : null, 5000);
		return list;
	}

	/** A tab's page (0 usable, 1 expired). */
	static View tab(Activity list, int index) {
		ViewPager pager = (ViewPager) list.findViewById(R.id.tab_content);
		return ((TicketListActivity.TicketListPagerAdapter) pager.getAdapter()).getFragment(index).getView();
	}

	/** The texts of a tab's cards. */
	public static String cards(Activity list, int index) {
		return AppDriver.texts(tab(list, index));
	}

	/** Taps the tab's card {@code index}: its details. */
	public static Activity open(Activity list, int index) {
		((ViewGroup) tab(list, 0).findViewById(R.id.cardView)).getChildAt(index).findViewById(R.id.rel_card).performClick();
		// Whatever card is meant, the lookup is always in tab 0: index counts the children of
		// cardView in the usable tab.
		return AppDriver.next(list, 1000);
	}

	/** Pulls the tab down and waits for its new cards. */
	static String pull(Activity list, int index) {
		PtrScrollView scroll = (PtrScrollView) tab(list, index).findViewById(R.id.scrollView);
		// Starts the pull programmatically; the wait then returns null while isRefreshing() is
		// still true, so it ends only when the refresh is done.
		scroll.refreshing();
		AppDriver.waitFor(() -> scroll.isRefreshing() ? null : true, 5000);
		return cards(list, index);
	}

	@Test
	public void aCouponUsedToPayLeavesTheUsableTabForTheExpiredOne() throws Exception {
		Activity list = ticketList(AppDriver.login("13800100001"));
		assertTrue(cards(list, 0), cards(list, 0).startsWith("[¥] [3] [1张] [华强北路停车场] [有效期至"));
		assertTrue(cards(list, 0).contains("[¥] [10] [1张] [购物公园停车场;会展中心停车场] [(2家可用)]"));
		assertTrue(cards(list, 0).contains("[¥] [5] [2张] [市民中心地下停车场]"));
		AppDriver.click(list, R.id.btn_ticket_list_by_expired);
		assertEquals(1, ((ViewPager) list.findViewById(R.id.tab_content)).getCurrentItem());
		// Opening tab 1 starts its load, and any text taken while it shows 正在刷新 is skipped.
		assertEquals("[暂无过期停车券]", AppDriver.waitFor(() -> cards(list, 1).contains("正在刷新") ? null : cards(list, 1), 5000));

		// the ¥3 coupon of 华强北 pays 3 of a 10 yuan fee, the wallet the rest
		Activity info = open(list, 0);
		AppDriver.click(info, R.id.btn_use2);
		Activity pay = AppDriver.next(info, 1000);
		// Worked numbers: of the 10 yuan fee, the coupon covers 3 and the wallet pays the other 7.
		AppDriver.waitFor(() -> AppDriver.texts(pay.findViewById(R.id.tv_coupon_info)).equals("[-¥3]") ? true : null, 5000);
		((EditText) pay.findViewById(R.id.edit_parkmoney)).setText("10");
		AppDriver.click(pay, R.id.rel_pay_type);
		PopupWindow payTypes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		payTypes.getContentView().findViewById(R.id.layout_pay_type1).performClick();
		// A wallet payment ends on WaitPayActivity, and the list screen underneath stays open for
		// the pulls below.
		assertTrue(AppDriver.next(pay, 5000) instanceof WaitPayActivity);

		String usable = pull(list, 0);
		assertTrue(usable, !usable.contains("华强北路停车场") && usable.contains("市民中心地下停车场"));
		// Each tab is pulled on its own; the spent ¥3 coupon must now lead the expired tab.
		String expired = pull(list, 1);
		assertTrue(expired, expired.startsWith("[¥] [3] [1张] [华强北路停车场] [已过期]"));
	}
}
