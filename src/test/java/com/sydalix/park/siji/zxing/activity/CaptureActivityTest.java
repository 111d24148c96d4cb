/*
 * frame() draws a 300×300 QR code of the text, or a blank white image, saves it as a temp PNG and
 * puts its path in CaptureActivity.FRAME_PROPERTY, which the capture screen uses as its camera
 * frame. The @After hook clears the property. One test shows the no-code tip, then swaps in the
 * take code while scanning continues and expects TicketTakeSuccessActivity. Another scans scene
 * addresses on the backend's own host, one invalid and one seeded. The last drives the screen's
 * lifecycle to show that a paused scan updates no preview until it resumes.
 */
package com.sydalix.park.siji.zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.module.ticket.TicketTakeSuccessActivity;
import com.sydalix.park.siji.module.wallet.TicketListActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code (job 10): the camera's frame is the image that park.capture.image names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

	@After
	public void reset() {
		// Without this, a frame set by one test would still be scanned by the next.
		System.clearProperty(CaptureActivity.FRAME_PROPERTY);
	}

	/** Puts the QR code of the text (none when null) in the camera's frame, as a PNG image. */
	public static void frame(String text) throws Exception {
		Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The white background is what frame(null) leaves, an image with no code in it.
		image.eraseColor(Color.WHITE);
		if (text != null) {
			// The matrix is asked for the bitmap's own 300×300 size, so each matrix cell maps to
			// exactly one pixel below.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int x = 0; x < 300; x++) {
				for (int y = 0; y < 300; y++) {
					image.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
		}
		File file = File.createTempFile("frame", ".png");
		// The file is removed when the JVM exits, not at the end of the test.
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The path is published only after the stream is closed, so the capture screen never reads
		// a half-written PNG.
		System.setProperty(CaptureActivity.FRAME_PROPERTY, file.getPath());
	}

	@Test
	public void noCodeInTheFrameThenAShopsCodeTakesItsCoupon() throws Exception {
		Activity home = AppDriver.login("13800100021");
		frame(null);
		AppDriver.click(home, R.id.btn_scan);
		Activity capture = AppDriver.next(home, 1000);
		assertTrue(capture instanceof CaptureActivity);
		String tip = AppDriver.waitFor(() -> AppDriver.screen(capture).contains("未发现二维码") ? AppDriver.screen(capture) : null, 5000);
		assertTrue(tip, tip.contains("[未发现二维码，请将二维码放入框内]"));

		// Replacing the frame while capture is still open is enough: the screen reads the new
		// image without another tap.
		frame(AppDriver.backend().seed.getJSONObject("qrcodes").getJSONObject("take").toString());
		Activity taken = AppDriver.next(capture, 5000);
		assertTrue(taken instanceof TicketTakeSuccessActivity);
		// After a successful scan the capture screen finishes itself.
		assertTrue(capture.isFinishing());
		assertTrue(AppDriver.screen(taken).contains("[您已成功领取购物公园商户联盟停车优惠券]"));
		String cards = TicketListActivityTest.cards(TicketListActivityTest.ticketList(home), 0);
		assertTrue(cards, cards.contains("[¥] [5] [1张] [购物公园停车场]"));
	}

	@Test
	public void aSceneAddressIsCheckedByTheBackend() throws Exception {
		Activity home = AppDriver.login("13800100022");
		frame(AppDriver.backend().address() + "/scene/0");
		AppDriver.click(home, R.id.btn_scan);
		Activity capture = AppDriver.next(home, 1000);
		// The backend rejects /scene/0, and the capture screen stays up showing the result text.
		assertEquals("CaptureActivity: [扫描结果] [二维码无效]", AppDriver.waitFor(() -> AppDriver.screen(capture).contains("[扫描结果]")
				? AppDriver.screen(capture) : null, 5000));

		frame(AppDriver.backend().address() + AppDriver.backend().seed.getJSONObject("qrcodes").getString("scene_take"));
		AppDriver.click(home, R.id.btn_scan);
		// Two hops again: the scan button opens capture, and its result opens the success screen.
		Activity taken = AppDriver.next(AppDriver.next(home, 1000), 5000);
		assertTrue(AppDriver.screen(taken).contains("[您已成功领取购物公园商户联盟停车优惠券]"));
	}

	@Test
	public void aPausedScanReadsNoFramesUntilItResumes() throws Exception {
		frame(null);
		// Built directly with Robolectric, without login, so the test can call pause and resume
		// itself.
		ActivityController<CaptureActivity> scan = Robolectric.buildActivity(CaptureActivity.class).setup();
		ImageView preview = (ImageView) scan.get().findViewById(R.id.capture_preview);
		AppDriver.waitFor(() -> AppDriver.screen(scan.get()).contains("未发现二维码") ? true : null, 5000);
		// the next frame is read, and the screen pauses before its result is handled
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Sleeps in real time, for up to 5 s, while the main looper stays idle; it stops as soon
		// as work is queued there, the frame's result.
		for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
		Thread.sleep(500);
		scan.pause();
		// The queued result runs only after pause(), so the paused screen must ignore it.
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the preview makes any later frame show up as a non-null drawable.
		preview.setImageDrawable(null);
		// waitFor yields null at its timeout, so this passes only if no frame reached the preview
		// for 3 s.
		assertNull(AppDriver.waitFor(() -> preview.getDrawable() != null ? true : null, 3000));
		scan.resume();
		assertTrue(AppDriver.waitFor(() -> preview.getDrawable() != null ? true : null, 5000));
	}
}
