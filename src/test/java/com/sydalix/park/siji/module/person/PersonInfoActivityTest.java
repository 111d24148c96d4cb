package com.sydalix.park.siji.module.person;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.data.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile (job 35): opened from the side menu, each field saved and shown again, the avatar cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonInfoActivityTest {

	/** Menu → the avatar/name: the profile screen. */
	private static Activity openProfile(Activity home) {
		// The side menu has to be open before its header can be tapped; the header is looked up
		// inside frame_menu.
		AppDriver.click(home, R.id.btn_header_left);
		home.findViewById(R.id.frame_menu).findViewById(R.id.header).performClick();
		return AppDriver.next(home, 1000);
	}

	/**
	 * Each row layout holds its own tv_person_value, so the lookup is scoped to the row id.
	 */
	private static String value(Activity profile, int row) {
		return ((TextView) profile.findViewById(row).findViewById(R.id.tv_person_value)).getText().toString();
	}

	/** Nickname, sex, age, industry, company and job, car series as the screen shows them. */
	private static String fields(Activity profile) {
		// This order is the order of the asserted strings in the test.
		int[] rows = {R.id.lyt_ni_name, R.id.lyt_sex, R.id.lyt_year, R.id.lyt_hangye, R.id.lyt_chiye, R.id.lyt_car_serial};
		String[] values = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			values[i] = value(profile, rows[i]);
		}
		// Arrays.toString joins with ", " inside brackets, which is the form the expected strings
		// are written in.
		return Arrays.toString(values);
	}

	private static View popup() {
		// Only the latest popup counts. Null while none is showing, so a waitFor on this keeps
		// polling.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup.getContentView() : null;
	}

	/** Taps a row, turns the popup's wheel and confirms. */
	private static void pick(Activity profile, int row, int rows) {
		AppDriver.click(profile, row);
		View popup = AppDriver.waitFor(PersonInfoActivityTest::popup, 1000);
		AppDriver.turn(popup.findViewById(R.id.wheel), rows);
		popup.findViewById(R.id.tv_sure).performClick();
		// Waits for the popup to close, so the next pick cannot find this popup still showing.
		AppDriver.waitFor(() -> popup() == null ? true : null, 5000);
	}

	/** Opens a row's screen, lets {@code edit} fill it, taps 完成 and hands the result back. */
	private static void edit(Activity profile, int row, Edit edit) throws Exception {
		AppDriver.click(profile, row);
		Activity screen = AppDriver.next(profile, 1000);
		edit.on(screen);
		AppDriver.click(screen, R.id.btn_header_right);
		// Returning to the profile before the next edit lets the next step see this row's saved
		// value.
		AppDriver.back(screen, profile, 5000);
	}

	interface Edit {
		void on(Activity screen) throws Exception;
	}

	/** An image in three bands, red | green | blue: the square crop in the middle is the green band. */
	private static File bands() throws Exception {
		// The image is 300×100 in three 100-wide bands. A centred 100×100 square spans x 100..199,
		// which is only the green band.
		Bitmap image = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < 3; i++) {
			Paint paint = new Paint();
			paint.setColor(colors[i]);
			canvas.drawRect(i * 100, 0, i * 100 + 100, 100, paint);
		}
		File file = File.createTempFile("bands", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the bands reach the app with exact colours.
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static Bitmap bitmap(ImageView view) {
		Drawable drawable = view.getDrawable();
		// Null until a bitmap drawable is set, so a waitFor on it keeps polling.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/** The bitmap if it is green at its corners and middle (JPEG keeps the colour near). */
	private static Bitmap green(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// These are the last pixel indices, not sizes.
		int w = bitmap.getWidth() - 1;
		int h = bitmap.getHeight() - 1;
		// Checks the four corners and the centre. A crop that reached the red or blue band fails
		// at a corner.
		for (int pixel : new int[]{bitmap.getPixel(0, 0), bitmap.getPixel(w, 0), bitmap.getPixel(w / 2, h / 2), bitmap.getPixel(0, h), bitmap.getPixel(w, h)}) {
			// The bounds are loose (green at least 200, red and blue at most 60) so JPEG drift
			// still passes.
			if (Color.green(pixel) < 200 || Color.red(pixel) > 60 || Color.blue(pixel) > 60) {
				return null;
			}
		}
		return bitmap;
	}

	@Test
	public void profileFieldsAndAvatarAreSavedAndShownAgain() throws Exception {
		Activity home = AppDriver.login("13800120001");
		Activity profile = openProfile(home);
		assertTrue(profile instanceof PersonInfoActivity);
		assertEquals("粤B12345", value(profile, R.id.lyt_car_no));

		edit(profile, R.id.lyt_ni_name, screen -> ((EditText) screen.findViewById(R.id.et_ni_name)).setText("老王"));
		// One row down the sex wheel gives 女, and three rows down the age wheel gives 80后, as
		// asserted below.
		pick(profile, R.id.lyt_sex, 1);
		pick(profile, R.id.lyt_year, 3);
		// Position 6 of the industry list is 汽车-机械.
		edit(profile, R.id.lyt_hangye, screen -> ((ListView) screen.findViewById(R.id.listview)).performItemClick(null, 6, 6));
		edit(profile, R.id.lyt_chiye, screen -> {
			((EditText) screen.findViewById(R.id.et_company_name)).setText("停车公司");
			((EditText) screen.findViewById(R.id.et_occupation)).setText("司机");
		});
		// car series: the brand groups (A is open), open B, pick 宝马, then its series 宝马X1
		edit(profile, R.id.lyt_car_serial, screen -> {
			ExpandableListView brands = (ExpandableListView) screen.findViewById(R.id.explistview);
			// The brand groups load asynchronously. More than one entry means more than group A is
			// there.
			AppDriver.waitFor(() -> brands.getCount() > 1 ? true : null, 5000);
			// Flat positions count group headers and open children alike, so 2 and 3 depend on how
			// many brands open group A holds.
			brands.performItemClick(null, 2, 0);
			brands.performItemClick(null, 3, 0);
			ListView series = (ListView) screen.findViewById(R.id.lv_car_select);
			assertEquals("宝马", ((TextView) screen.findViewById(R.id.tv_car_value)).getText().toString());
			// The series list fills after the brand is chosen. Of its two entries, index 1 is
			// 宝马X1.
			AppDriver.waitFor(() -> series.getAdapter().getCount() == 2 ? true : null, 5000);
			series.performItemClick(null, 1, 1);
		});
		// Company and job are shown in one row, joined by a space.
		assertEquals("[老王, 女, 80后, 汽车-机械, 停车公司 司机, 宝马X1]", fields(profile));

		// the avatar from the gallery: the device's picker answers with an image, cropped in the middle, uploaded
		AppDriver.click(profile, R.id.rel_person_head);
		AppDriver.waitFor(PersonInfoActivityTest::popup, 1000).findViewById(R.id.btn_from_album).performClick();
		// Null until the picker is started, so waitFor polls for it.
		Intent pick = AppDriver.waitFor(() -> shadowOf(profile).getNextStartedActivity(), 1000);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bands())));
		Activity clip = AppDriver.next(profile, 1000);
		AppDriver.click(clip, R.id.btn_header_right);
		AppDriver.back(clip, profile, 1000);
		// The pending flag clears only once the upload succeeds.
		assertTrue(AppDriver.waitFor(() -> UserSession.isHeadPending() ? null : true, 5000));
		// The backend answers with a relative path.
		assertTrue(UserSession.getHeadUrl().startsWith("/files/head_"));

		// reopened, the screen shows each field again; so does a new login (the backend keeps them)
		profile.finish();
		// Clearing the session makes the next login read the fields back from the backend.
		UserSession.clearLoginInfo();
		home = AppDriver.login("13800120001");
		assertEquals("[老王, 女, 80后, 汽车-机械, 停车公司 司机, 宝马X1]", fields(openProfile(home)));
		// the menu shows the new avatar: a square of the green middle of the image
		ImageView avatar = (ImageView) home.findViewById(R.id.frame_menu).findViewById(R.id.iv_user_header);
		// The avatar loads asynchronously. green() returns null until the shown bitmap is the
		// green crop.
		Bitmap shownAvatar = AppDriver.waitFor(() -> green(bitmap(avatar)), 5000);
		// A square crop.
		assertEquals(shownAvatar.getWidth(), shownAvatar.getHeight());
	}

	@Test
	public void aPhotoWhoseUploadFailedIsUploadedByTheMenuAtTheNextStart() throws Exception {
		Activity profile = openProfile(AppDriver.login("13800120031"));
		AppDriver.click(profile, R.id.rel_person_head);
		AppDriver.waitFor(PersonInfoActivityTest::popup, 1000).findViewById(R.id.btn_from_carema).performClick();
		Intent camera = AppDriver.waitFor(() -> shadowOf(profile).getNextStartedActivity(), 1000);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes the photo where the app asked, and answers with no data
		File photo = bands();
		// The camera writes to the EXTRA_OUTPUT Uri the app passed. The band file is served under
		// that Uri.
		shadowOf(profile.getContentResolver()).registerInputStreamSupplier((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				() -> {
					try {
						return new FileInputStream(photo);
					} catch (IOException e) {
						// The supplier cannot throw a checked exception.
						throw new IllegalStateException(e);
					}
				});
		// A camera given EXTRA_OUTPUT answers without data, so the app must read the Uri it chose.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		Activity clip = AppDriver.next(profile, 1000);
		// the upload fails: the app tells why and keeps the photo
		AppDriver.backend().down = true;
		try {
			// Counting first keeps a toast from an earlier step from ending the wait.
			int toasts = ShadowToast.shownToastCount();
			AppDriver.click(clip, R.id.btn_header_right);
			AppDriver.back(clip, profile, 1000);
			AppDriver.waitFor(() -> ShadowToast.shownToastCount() > toasts ? true : null, 5000);
		} finally {
			AppDriver.backend().down = false;
		}
		assertTrue(UserSession.isHeadPending());
		// The kept local file is what the next start uploads.
		assertTrue(new File(UserSession.getLocalHeadPath()).exists());

		// the next start: the side menu uploads the kept photo
		profile.finish();
		// A fresh start. The side menu finds the pending photo and uploads it.
		AppDriver.open();
		assertTrue(AppDriver.waitFor(() -> UserSession.isHeadPending() ? null : true, 5000));
		assertTrue(UserSession.getHeadUrl().startsWith("/files/head_"));
	}

	@Test
	public void aFirstPhotoAsksForTheCamera() throws Exception {
		Activity profile = openProfile(AppDriver.login("13800120041"));
		// Permission is denied before the tap so the app has to ask for it.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		AppDriver.click(profile, R.id.rel_person_head);
		AppDriver.waitFor(PersonInfoActivityTest::popup, 1000).findViewById(R.id.btn_from_carema).performClick();
		assertEquals(Manifest.permission.CAMERA, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
	}
}
