package com.sydalix.park.siji.module.person;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My car plates (job 36): add with the province and letter wheels, set the default, delete; an empty plate refused. */
@RunWith(RobolectricTestRunner.class)
public class CarInfoActivityTest {

	/** Menu → profile → 车牌号: the plates screen, once the backend's list is shown. */
	private static Activity openPlates(String phone) throws Exception {
		Activity home = AppDriver.login(phone);
		// Opens the side menu; its header leads to the profile.
		AppDriver.click(home, R.id.btn_header_left);
		home.findViewById(R.id.frame_menu).findViewById(R.id.header).performClick();
		Activity profile = AppDriver.next(home, 1000);
		AppDriver.click(profile, R.id.lyt_car_no);
		Activity plates = AppDriver.next(profile, 1000);
		AppDriver.waitFor(() -> plates(plates).length() > 0 ? true : null, 5000);
		return plates;
	}

	private static String plates(Activity plates) {
		return AppDriver.texts(plates.findViewById(R.id.lv_car));
	}

	/** Waits for the list to read {@code expected}. */
	private static void assertPlates(Activity plates, String expected) {
		// Waits for the list, then asserts, so a timeout reports the expected list against the
		// shown one.
		AppDriver.waitFor(() -> plates(plates).equals(expected) ? true : null, 5000);
		assertEquals(expected, plates(plates));
	}

	/** 添加车牌: turns the wheels by the given rows, types the number and taps 添加. */
	private static Dialog add(Activity plates, int provinceRows, int letterRows, String number) {
		AppDriver.click(plates, R.id.btn_add_car);
		Dialog dialog = AppDriver.dialog();
		// Negative rows turn the wheel up, positive rows down.
		AppDriver.turn(dialog.findViewById(R.id.wheel_city), provinceRows);
		AppDriver.turn(dialog.findViewById(R.id.wheel_letter), letterRows);
		((EditText) dialog.findViewById(R.id.et_car_no)).setText(number);
		dialog.findViewById(R.id.btn_car_add).performClick();
		return dialog;
	}

	/** Taps a plate, then an option of the dialog it opens. */
	private static void option(Activity plates, int position, int option) {
		ListView list = (ListView) plates.findViewById(R.id.lv_car);
		// The row's view is passed along with its position, for the dialog that the tap opens.
		list.performItemClick(list.getChildAt(position), position, 0);
		AppDriver.dialog().findViewById(option).performClick();
	}

	@Test
	public void platesAreAddedMadeDefaultAndDeleted() throws Exception {
		Activity plates = openPlates("13800120011");
		assertTrue(plates instanceof CarInfoActivity);
		assertPlates(plates, "[粤B12345]");

		// the wheels start at the city's 粤B: up to 沪 (10 rows) and A
		Dialog dialog = add(plates, -10, -1, "12345");
		assertPlates(plates, "[粤B12345] [沪A12345]");
		assertEquals("您已成功添加车牌:沪A12345", ShadowToast.getTextOfLatestToast());
		assertTrue(!dialog.isShowing());
		// The wheels stay where the last add left them, at 沪 and A. One row down gives B.
		add(plates, 0, 1, "54321");
		assertPlates(plates, "[粤B12345] [沪A12345] [沪B54321]");

		// the new default moves first
		option(plates, 2, R.id.tv_car_set_default);
		// The default plate moves to the top; the others keep their order.
		assertPlates(plates, "[沪B54321] [粤B12345] [沪A12345]");
		assertEquals("沪B54321", UserSession.getDefaultCarNo());
		// After the reorder, position 1 is 粤B12345.
		option(plates, 1, R.id.tv_car_delete);
		assertPlates(plates, "[沪B54321] [沪A12345]");

		// the backend keeps them: the screen opened again lists the same plates
		plates.finish();
		// Clearing the login makes openPlates log in again, so the list comes from the backend,
		// not this screen.
		UserSession.clearLoginInfo();
		assertPlates(openPlates("13800120011"), "[沪B54321] [沪A12345]");
	}

	@Test
	public void anEmptyPlateIsRefusedByTheDialogALowerCaseOneAddedInUpperCase() throws Exception {
		Activity plates = openPlates("13800120021");
		// A number of spaces counts as empty. The dialog stays open and nothing is added.
		Dialog dialog = add(plates, 0, 0, "  ");
		assertEquals("请输入车牌号", AppDriver.waitFor(ShadowToast::getTextOfLatestToast, 1000));
		assertTrue(dialog.isShowing());
		// The supplier is never non-null, so this waits the full half second, long enough for a
		// wrong add to show.
		AppDriver.waitFor(() -> null, 500);
		assertEquals("[粤B12345]", plates(plates));
		((EditText) dialog.findViewById(R.id.et_car_no)).setText("a6666");
		dialog.findViewById(R.id.btn_car_add).performClick();
		// The wheels still read 粤B, and the lower-case a is stored as A.
		assertPlates(plates, "[粤B12345] [粤BA6666]");
	}
}
