/*
 * Exercises the order list after a shake has booked a spot, covering one order's row, its details,
 * payment, cancellation, routing and the type filter. Each test shakes with its own phone number,
 * so each works on its own user's order. After paying, the test pauses and resumes the details
 * screen by hand before checking its refreshed state. Back navigation then returns to the list to
 * check the row's new status.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.GetWalletRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's orders (job 58): a shake's order listed by type with its fees; paid from the wallet, cancelled, routed to. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

	/** The orders list of a user whose shake booked a spot at the civic centre's park. */
	private static OrderListActivity ordersAfterAShake(String phone) throws Exception {
		// The shake creates the pending order that this list shows, and the list stays empty until
		// the backend answers, hence the wait for a count above zero.
		ShakeActivityTest.shake(phone);
		OrderListActivity list = (OrderListActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
		AppDriver.waitFor(() -> list.orderAdapter.getCount() > 0 ? true : null, 5000);
		return list;
	}

	/**
	 * Texts of the first visible row, used both in the asserts and as their failure messages.
	 */
	private static String row(OrderListActivity list) {
		return AppDriver.texts(((ListView) list.listView.getRefreshableView()).getChildAt(0));
	}

	/** Opens the list's first order: its details are fetched, then shown. */
	private static OrderInfoActivity open(OrderListActivity list) {
		((ListView) list.listView.getRefreshableView()).performItemClick(null, 0, 0);
		// Tapping a row starts the details screen, and next waits up to five seconds for it.
		return (OrderInfoActivity) AppDriver.next(list, 5000);
	}

	/** Back from a screen to the order's details: Android resumes them. */
	private static void resume(OrderInfoActivity info) {
		// Pausing and then resuming replays what Android does when a screen on top of the details
		// finishes.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(info);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(info);
	}

	@Test
	public void anOrdersFeesArePaidFromTheWallet() throws Exception {
		OrderListActivity list = ordersAfterAShake("13800180401");
		// The row must show the park, the to-pay status, an order number of QC plus ten digits, a
		// date and time, the ¥2 fee and the route button.
		assertTrue(row(list), row(list).matches("\\[市民中心地下停车场\\] \\[待支付\\] \\[QC\\d{10}\\] \\[[-\\d: ]+\\] \\[¥2\\] \\[路线\\]"));

		OrderInfoActivity info = open(list);
		assertTrue(AppDriver.screen(info), AppDriver.screen(info).matches(".*\\[订单号\\] \\[QC\\d{10}\\] \\[下单时间\\] \\[[-\\d: ]+\\]"
				+ " \\[合计费用\\] \\[2\\] \\[预订费\\] \\[2\\] \\[市民中心地下停车场\\] \\[深圳市福田区福中三路市民中心\\] \\[取消订单\\] \\[支付\\]"));

		AppDriver.click(info, R.id.btn_pay);
		PayOrderActivity pay = (PayOrderActivity) AppDriver.next(info, 1000);
		assertTrue(AppDriver.screen(pay).contains("[应付金额] [¥2]"));
		// Alipay's stand-in never pays: the order is still to pay
		((RadioButton) pay.findViewById(R.id.rb_alipay)).setChecked(true);
		AppDriver.click(pay, R.id.btn_pay);
		ShakeActivityTest.toast("支付宝支付发生错误");
		assertTrue(!pay.isFinishing());

		((RadioButton) pay.findViewById(R.id.rb_wallet)).setChecked(true);
		// Paying from the wallet succeeds, shows the success toast and finishes the payment page.
		AppDriver.click(pay, R.id.btn_pay);
		ShakeActivityTest.toast("支付成功");
		assertTrue(pay.isFinishing());
		resume(info);
		// The pay button is hidden once the reloaded order is paid, and the details then list the
		// paid and electronic amounts.
		AppDriver.waitFor(() -> info.findViewById(R.id.btn_pay).getVisibility() == View.GONE ? true : null, 5000);
		assertTrue(AppDriver.screen(info), AppDriver.screen(info).endsWith("[合计费用] [2] [预订费] [2] [已支付] [2] [电子支付] [2]"
				+ " [市民中心地下停车场] [深圳市福田区福中三路市民中心]"));

		// main's wallet shows the same balance: the welcome 20 less 2
		GetWalletRes[] wallet = new GetWalletRes[1];
		// Reads the wallet through main's ApiClient with the same user id, apart from these
		// screens. The one-element array lets the callback pass its result out of the lambda.
		ApiClient.getWallet(UserSession.getUserId(), (BaseResponse response) -> wallet[0] = (GetWalletRes) response);
		// The balance comes back as text with two decimals, so the comparison is on the string
		// "18.00".
		assertEquals("18.00", AppDriver.waitFor(() -> wallet[0], 5000).balance);

		info.onBackPressed();
		// Waits until the list is back in front, so the first row shows the order's new status.
		AppDriver.back(info, list, 1000);
		assertTrue(row(list), row(list).startsWith("[市民中心地下停车场] [已支付]"));
	}

	@Test
	public void anOrderIsCancelledListedByItsTypeAndRoutedTo() throws Exception {
		OrderListActivity list = ordersAfterAShake("13800180402");
		((ListView) list.listView.getRefreshableView()).getChildAt(0).findViewById(R.id.btn_route).performClick();
		Intent route = shadowOf(list).getNextStartedActivity();
		assertEquals(ParkRouteActivity.class.getName(), route.getComponent().getClassName());
		// The route screen gets the park's id as a Long extra; 10001 is the park the info test
		// opens as 市民中心地下停车场, the one the shake booked.
		assertEquals(10001L, route.getSerializableExtra("park_id"));

		OrderInfoActivity info = open(list);
		AppDriver.click(info, R.id.btn_cancel_order);
		ShakeActivityTest.toast("订单已取消");
		// A cancelled order offers neither cancel nor pay.
		assertEquals(View.GONE, info.findViewById(R.id.btn_cancel_order).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.btn_pay).getVisibility());
		info.onBackPressed();
		AppDriver.back(info, list, 1000);
		assertTrue(row(list), row(list).startsWith("[市民中心地下停车场] [已取消]"));

		// the title's type: none to pay, one cancelled
		select(list, 1);
		// Choosing type 1 from the popup puts that type's name in the title.
		assertEquals("待支付", list.spinner.getText().toString());
		// Each type choice fetches the list again, so the count is polled until the adapter holds
		// the filtered result.
		AppDriver.waitFor(() -> list.orderAdapter.getCount() == 0 ? true : null, 5000);
		select(list, 3);
		AppDriver.waitFor(() -> list.orderAdapter.getCount() == 1 ? true : null, 5000);
		assertTrue(row(list), row(list).startsWith("[市民中心地下停车场] [已取消]"));
	}

	/**
	 * Opens the title's popup of types and taps the given position, with the position also passed
	 * as the row id.
	 */
	private static void select(OrderListActivity list, int type) {
		list.spinner.performClick();
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) types.getContentView()).performItemClick(null, type, type);
	}
}
