/*
 * Tests the upgrade dialog's download-and-install path. installed polls the application's started
 * activities for an ACTION_VIEW intent, which is how the finished download reaches the installer.
 * One test serves the backend's apk from a local HttpServer that sends no length; the other raises
 * the seeded app version so that opening the app offers the dialog. Both compare the saved file
 * byte for byte with the served apk, and the version seed is restored afterwards.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.lorrivan.qcw.siji.R;
import com.sun.net.httpserver.HttpServer;
import com.sydalix.park.siji.AppDriver;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 41: the home screen's version check offers a newer version, whose apk is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

	/**
	 * Checks every dialog shown so far, not only the latest, for an UpgradeDialog.
	 */
	private static boolean upgradeOffered() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof UpgradeDialog) {
				return true;
			}
		}
		return false;
	}

	/** The installer's intent once the download has ended. */
	private static Intent installed() {
		return AppDriver.waitFor(() -> {
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Each poll removes one recorded intent, so started activities other than a view
			// action are consumed and skipped.
			return started != null && Intent.ACTION_VIEW.equals(started.getAction()) ? started : null;
		}, 10000);
	}

	@Test
	public void anApkSentWithoutItsLengthIsDownloadedWhole() throws Exception {
		Activity welcome = AppDriver.open();
		byte[] apk = new URL(AppDriver.backend().address() + "/files/siji.apk").openStream().readAllBytes();
		// Port 0 lets the system choose a free port, which is read back through getAddress to
		// build the download url.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", exchange -> {
			// A response length of 0 makes the JDK server use chunked encoding, so the client gets
			// no Content-Length and must read to the end of the stream.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		chunked.start();
		try {
			// Marks external storage as mounted before the download, since the apk is written
			// under the external storage directory, as the next test checks.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			UpgradeDialog dialog = new UpgradeDialog(welcome);
			dialog.setDownloadUrl("http://127.0.0.1:" + chunked.getAddress().getPort() + "/siji.apk");
			dialog.show();
			dialog.findViewById(R.id.btn_ok).performClick();
			Intent install = installed();
			assertNotNull("no installer intent", install);
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			chunked.stop(0);
		}
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalledTheSameIsNotOffered() throws Exception {
		AppDriver.login("13800130011");
		// Gives the home screen 1.5 seconds to run its version check; with the unchanged seed, no
		// upgrade dialog may appear.
		AppDriver.waitFor(() -> null, 1500);
		assertTrue(!upgradeOffered());

		JSONObject version = AppDriver.backend().seed.getJSONObject("app_version");
		String current = version.toString();
		try {
			// With ver_no raised to 2, reopening the app offers the dialog, showing the name 2.0
			// and this description.
			version.put("ver_no", "2").put("ver_name", "2.0").put("app_des", "修复已知问题");
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			AppDriver.open();
			UpgradeDialog dialog = AppDriver.waitFor(() -> AppDriver.dialog() instanceof UpgradeDialog
					? (UpgradeDialog) AppDriver.dialog() : null, 5000);
			assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("[最新版本2.0] [修复已知问题]"));
			dialog.findViewById(R.id.btn_ok).performClick();

			Intent install = installed();
			assertNotNull("no installer intent", install);
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// The apk is saved as siji.apk at the root of external storage.
			assertEquals(new File(Environment.getExternalStorageDirectory(), "siji.apk"), apk);
			assertArrayEquals(new URL(AppDriver.backend().address() + "/files/siji.apk").openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
		} finally {
			AppDriver.backend().seed.put("app_version", new JSONObject(current));
		}
	}
}
