/*
 * Exercises the home screen after login: the coupon card stack, the side menu and its links, the
 * menu advert, gifting a coupon by phone or WeChat, the red packet, nearby discounts, the discover
 * banners and the help screens. Helpers read the stack's texts and children and find a popup that
 * is on screen; giftPopup chains a wait for any refresh to end, a tap that opens a card, a wait
 * for its button and a tap on it. Each test logs in with its own phone number. The after hook
 * clears the WeChat flag and the location properties some tests set, since both outlive a test.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (jobs 8, 11-16) and its side menu (job 42). */
@RunWith(RobolectricTestRunner.class)
public class Home1ActivityTest {

	@After
	public void reset() {
		WXAPIFactory.setInstalledForTest(false);
		System.clearProperty("park.location.lat");
		System.clearProperty("park.location.lon");
	}

	/**
	 * Joins the visible texts of the whole stack; the assertions match pieces of it such as an
	 * amount, the park names and a button label.
	 */
	private static String cards(Activity home) {
		return AppDriver.texts(home.findViewById(R.id.cardView));
	}

	/**
	 * Index counts the stack's direct children, so 0 is the first card view in its layout.
	 */
	private static View card(Activity home, int index) {
		return ((ViewGroup) home.findViewById(R.id.cardView)).getChildAt(index);
	}

	/**
	 * A popup that is no longer showing counts as none, so callers that poll on this wait until
	 * one is actually on screen.
	 */
	private static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** Taps a card open, then its 转赠 button: the gift popup. */
	private static View giftPopup(Activity home, int index) {
		PtrScrollView cards = (PtrScrollView) home.findViewById(R.id.scrollView);
		// Waits up to 5000 ms for a running pull-to-refresh to end, so the taps below hit the
		// cards of a settled list.
		AppDriver.waitFor(() -> cards.isRefreshing() ? null : true, 5000);
		card(home, index).findViewById(R.id.rel_card).performClick();
		// The gift button shows only after the card opens, so the tap waits up to 2000 ms for it
		// to become visible.
		AppDriver.waitFor(() -> card(home, index).findViewById(R.id.btn_use1).getVisibility() == View.VISIBLE ? true : null, 2000);
		card(home, index).findViewById(R.id.btn_use1).performClick();
		return AppDriver.waitFor(() -> popup() == null ? null : popup().getContentView(), 1000);
	}

	@Test
	public void homeShowsTheUsersCouponsAsCards() throws Exception {
		Activity home = AppDriver.login("13800005001");
		assertTrue(home instanceof Home1Activity);
		// The cards load asynchronously; a ¥ sign in the texts marks that at least one coupon card
		// is filled in.
		String cards = AppDriver.waitFor(() -> cards(home).contains("¥") ? cards(home) : null, 5000);
		// the welcome package: ¥3 at 华强北, ¥10 at 购物公园/会展中心, two ¥5 at 市民中心 (the stack shows two)
		assertTrue(cards, cards.contains("[10] [购物公园停车场;会展中心停车场] [使用]"));
		assertTrue(cards, cards.contains("[全部停车券]"));
		// first run: the city's park file is downloaded
		assertTrue(AppDriver.waitFor(() -> DataCache.loadCityParks(false, null).containsKey(10001L) ? true : null, 5000));
	}

	@Test
	public void sideMenuShowsBalanceCouponCountAndOpensItsScreens() throws Exception {
		Activity home = AppDriver.login("13800005011");
		AppDriver.click(home, R.id.btn_header_left);
		View menu = home.findViewById(R.id.frame_menu);
		// The menu figures load asynchronously; 张 appears once the coupon count is in, so balance
		// and count are read only after it.
		String texts = AppDriver.waitFor(() -> AppDriver.texts(menu).contains("张") ? AppDriver.texts(menu) : null, 5000);
		assertTrue(texts, texts.startsWith("[1380****011]"));
		assertTrue(texts, texts.contains("[余额 20.00元]") && texts.contains("[4张]"));
		// items and screens are parallel arrays: the click on items[i] must start the activity
		// named screens[i], checked by class-name suffix.
		int[] items = {R.id.header, R.id.inc_wallet, R.id.lyt_recharge, R.id.lyt_ticket, R.id.inc_order, R.id.inc_invite,
				R.id.inc_system_info, R.id.inc_use_info, R.id.inc_settings};
		String[] screens = {"PersonInfoActivity", "WalletHistoryListActivity", "RechargeActivity", "TicketListActivity",
				"PayListActivity", "InviteActivity", "MessageListActivity", "AboutActivity", "SettingsActivity"};
		for (int i = 0; i < items.length; i++) {
			menu.findViewById(items[i]).performClick();
			assertTrue(screens[i], shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("." + screens[i]));
		}
	}

	@Test
	public void openingTheDrawerShowsTheMenuAdWhichOpensItsPage() throws Exception {
		AppDriver.login("13800005091");
		// the ads are kept per user: the next start, logged in, keeps them for this one
		Activity home = AppDriver.open();
		AppDriver.click(home, R.id.btn_header_left);
		ImageView ad = (ImageView) home.findViewById(R.id.iv_menuadv);
		// Each poll clicks the ad again and consumes one started intent, skipping any other
		// screen, until a RechargeActivity intent turns up within 5000 ms.
		Intent page = AppDriver.waitFor(() -> {
			ad.performClick();
			Intent started = shadowOf(home).getNextStartedActivity(); // also the day's discover screen
			return started != null && started.getComponent().getClassName().equals(RechargeActivity.class.getName()) ? started : null;
		}, 5000);
		assertEquals(UrlConfig.baseUrl + "/html/app/couponsManager.html#/mall", page.getStringExtra("url"));
		// Opens a real HTTP connection to the ad's URL, so the backend must serve that page with
		// status 200.
		assertEquals(200, ((HttpURLConnection) new URL(page.getStringExtra("url")).openConnection()).getResponseCode());
	}

	@Test
	public void giftingACouponToAPhoneMovesItToThatAccount() throws Exception {
		Activity home = AppDriver.login("13800005021");
		AppDriver.waitFor(() -> cards(home).contains("¥") ? true : null, 5000);
		View popup = giftPopup(home, 0);
		popup.findViewById(R.id.lyt_tel_regifted).performClick();
		Activity gift = AppDriver.next(home, 1000);
		assertTrue(gift instanceof ReGiftedActivity);
		EditText phone = (EditText) gift.findViewById(R.id.et_mobile);
		AppDriver.click(gift, R.id.btn_get_plus);

		// Seven digits fail the phone check: the toast names the error and the gift screen stays
		// open.
		phone.setText("1380000");
		AppDriver.click(gift, R.id.btn_regift);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(!gift.isFinishing());

		// The second account's number; on success the screen shows a toast and finishes, and the
		// wait uses finishing as its signal.
		phone.setText("13800005022");
		AppDriver.click(gift, R.id.btn_regift);
		assertEquals("转赠成功", AppDriver.waitFor(() -> gift.isFinishing() ? ShadowToast.getTextOfLatestToast() : null, 5000));
		// pulled down, the list no longer has the ¥3 coupon of 华强北
		assertTrue(cards(home).contains("华强北路停车场"));
		((PtrScrollView) home.findViewById(R.id.scrollView)).refreshing();
		// The coupon was still listed before the refresh, as checked above, so this poll shows the
		// reload dropped it.
		assertTrue(AppDriver.waitFor(() -> cards(home).contains("华强北路停车场") ? null : true, 5000));

		// the friend logs in: the welcome package and the gift
		UserSession.clearLoginInfo();
		// Clearing the session first makes this a fresh login as the recipient, whose menu should
		// count 5: the four welcome coupons plus the gift.
		Activity friend = AppDriver.login("13800005022");
		AppDriver.click(friend, R.id.btn_header_left);
		View menu = friend.findViewById(R.id.frame_menu);
		assertTrue(AppDriver.texts(menu), AppDriver.waitFor(() -> AppDriver.texts(menu).contains("[5张]") ? true : null, 5000) != null);
	}

	@Test
	public void giftingThroughWeChatNeedsWeChatAndSharesTheGiftPage() throws Exception {
		Activity home = AppDriver.login("13800005031");
		AppDriver.waitFor(() -> cards(home).contains("¥") ? true : null, 5000);
		giftPopup(home, 0).findViewById(R.id.lyt_wx_regifted).performClick();
		// The toast comes asynchronously, so the wait keys on its first character and the full
		// text is then compared.
		assertEquals("亲，请安装微信", AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("亲")
				? ShadowToast.getTextOfLatestToast() : null, 5000));

		// the gift went out to WeChat all the same: the other card is given with WeChat installed
		WXAPIFactory.setInstalledForTest(true);
		// Tapping card 0 again and waiting until its use button is no longer visible closes it
		// before card 1 is opened.
		card(home, 0).findViewById(R.id.rel_card).performClick();
		AppDriver.waitFor(() -> card(home, 0).findViewById(R.id.btn_use1).getVisibility() != View.VISIBLE ? true : null, 2000);
		giftPopup(home, 1).findViewById(R.id.lyt_wx_regifted).performClick();
		SendMessageToWX.Req share = AppDriver.waitFor(() -> WXAPIFactory.getLastRequestForTest() instanceof SendMessageToWX.Req
				? (SendMessageToWX.Req) WXAPIFactory.getLastRequestForTest() : null, 5000);
		assertTrue(share.message.title.length() > 0);
	}

	@Test
	public void theRedPacketOpensOnce() throws Exception {
		Activity home = AppDriver.login("13800005041");
		View redPacket = home.findViewById(R.id.iv_hb);
		AppDriver.waitFor(() -> redPacket.getVisibility() == View.VISIBLE ? true : null, 5000);
		redPacket.performClick();
		View share = AppDriver.waitFor(() -> popup() == null ? null : popup().getContentView(), 5000);
		assertTrue(AppDriver.texts(share).contains("[微信好友] [朋友圈]"));
		// Opening the red packet hides it at once; it must stay hidden after a refresh and a
		// one-second pause.
		assertEquals(View.GONE, redPacket.getVisibility());

		((Home1Activity) home).refresh(); // pull to refresh
		// A supplier that never returns a value makes this a pause of up to 1000 ms before the
		// check.
		AppDriver.waitFor(() -> null, 1000);
		assertEquals(View.GONE, redPacket.getVisibility());
	}

	@Test
	public void nearbyDiscountsAreShown() throws Exception {
		Activity home = AppDriver.login("13800005051");
		TextView count = (TextView) home.findViewById(R.id.tv_discount_num);
		AppDriver.waitFor(() -> count.isShown() ? true : null, 5000);
		// The count 3 and the low figure 7.5 come from the stub's discounts around the default
		// position.
		assertEquals("3", count.getText().toString());
		assertEquals("7.5", ((TextView) home.findViewById(R.id.tv_discount_low)).getText().toString());
	}

	@Test
	public void whereNoParkHasDiscountsTheUserAppliesForThem() throws Exception {
		// A position with no discounted park nearby (22.700, 114.300) makes the home screen show
		// the apply tip.
		System.setProperty("park.location.lat", "22.700");
		System.setProperty("park.location.lon", "114.300");
		Activity home = AppDriver.login("13800005061");
		TextView tip = (TextView) home.findViewById(R.id.tv_no_discount);
		// A half-second pause lets the discount lookup finish before the tip text is read.
		AppDriver.waitFor(() -> null, 500);
		assertEquals("附近暂无停车优惠，点击申请开通", tip.getText().toString());
		AppDriver.click(home, R.id.ic_ticket_tip_right);
		assertEquals("您已申请开通该区域优惠", AppDriver.waitFor(() -> tip.getText().toString().startsWith("您已")
				? tip.getText().toString() : null, 5000));
	}

	@Test
	public void discoverShowsTheBannersWhichOpenTheirPages() throws Exception {
		Activity home = AppDriver.login("13800005071");
		AppDriver.click(home, R.id.btn_header_right);
		Activity find = AppDriver.next(home, 5000);
		assertTrue(find instanceof FindActivity);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) find.findViewById(R.id.vp_image);
		assertEquals(4, pager.getAdapter().getCount()); // two banners, looped
		// The first page of the pager opens its banner's url in RechargeActivity, and that URL
		// must answer HTTP 200.
		pager.getChildAt(0).performClick();
		Intent page = shadowOf(find).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith(UrlConfig.baseUrl + "/"));
		assertEquals(200, ((HttpURLConnection) new URL(page.getStringExtra("url")).openConnection()).getResponseCode());
	}

	@Test
	public void helpExplainsHowToGetAndUseCoupons() throws Exception {
		Activity home = AppDriver.login("13800005081");
		AppDriver.click(home, R.id.tv_get_ticket);
		assertTrue(AppDriver.next(home, 1000) instanceof HelpActivity);
		// Card 1 is polled for because the stack may not be built yet; its all_ticket control
		// leads to the coupon list, whose right header button opens the usage steps.
		AppDriver.waitFor(() -> card(home, 1), 5000).findViewById(R.id.all_ticket).performClick();
		Activity list = AppDriver.next(home, 1000);
		AppDriver.click(list, R.id.btn_header_right);
		assertTrue(AppDriver.next(list, 1000) instanceof UseCouponStepActivity);
	}
}
