/*
 * Drives a SystemVersionUpdater download from start to finish under Robolectric. The updater
 * enqueues a request with the shadowed DownloadManager. The test then plays the download service:
 * it copies the backend's apk bytes to the enqueued local file, marks the request successful and
 * broadcasts ACTION_DOWNLOAD_COMPLETE. After the main looper runs, the next started activity must
 * be an ACTION_VIEW intent of the package-archive type that points at that same file with the same
 * bytes.
 */
package cn.melvono.fk.version;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.sydalix.park.siji.AppDriver;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The other version's updater: the apk it asks the system's download manager for reaches the installer. */
@RunWith(RobolectricTestRunner.class)
public class SystemVersionUpdaterTest {

	@Test
	public void theDownloadedApkIsHandedToTheInstaller() throws Exception {
		String url = AppDriver.backend().address() + "/files/siji.apk";
		Application app = RuntimeEnvironment.getApplication();
		new SystemVersionUpdater(app).download(url);

		// the system's download service, played here: the enqueued file fetched from the backend's file host
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// An unfiltered query returns every enqueued download, so a count of one shows
		// download(url) enqueued exactly once.
		Cursor download = manager.query(new DownloadManager.Query());
		assertEquals(1, download.getCount());
		download.moveToFirst();
		assertEquals(url, download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
		long id = download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID));
		// The local URI is the destination the updater chose, and the fake download must write its
		// bytes there for the installer intent to find them.
		File apk = new File(Uri.parse(download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
		assertEquals("siji.apk", apk.getName());
		try (InputStream in = new URL(url).openStream()) {
			// Files.copy without REPLACE_EXISTING throws if the target already exists, so the test
			// fails if the file is already there.
			Files.copy(in, apk.toPath());
		}
		// The status is set before the broadcast goes out, so anything the receiver reads for this
		// id already reports success.
		shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Broadcast receivers run on the main looper, and idling it delivers the broadcast and
		// anything it posts before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		Intent install = shadowOf(app).getNextStartedActivity();
		assertNotNull("no installer intent", install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk, new File(install.getData().getPath()));
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		}

		// the receiver is gone once the download is done
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
