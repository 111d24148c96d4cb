/*
 * Walks from the home screen's left header button through the side menu into settings and opens
 * the third settings row. It checks the web page that opens: its title, the URL its web view
 * loaded, and that the page fetched from that URL holds the terms.
 */
package com.lorrivan.qcw.siji.plugin.web;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;
import com.sydalix.park.siji.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置 → 服务条款: a title and a URL in the simple web page (job 63). */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebActivityTest {

	@Test
	public void serviceTermsShowInTheSimpleWebPage() throws Exception {
		Activity home = AppDriver.login("13800140031");
		AppDriver.click(home, R.id.btn_header_left);
		home.findViewById(R.id.frame_menu).findViewById(R.id.inc_settings).performClick();
		Activity settings = AppDriver.next(home, 1000);
		((ViewGroup) settings.findViewById(R.id.listView)).getChildAt(2).performClick();
		Activity page = AppDriver.next(settings, 1000);
		assertTrue(page instanceof SimpleWebActivity);
		assertEquals("服务条款", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// The URL is read from the web view's shadow, which records loads without rendering, and
		// is then fetched directly to check its content.
		String url = shadowOf((SimpleWebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(UrlConfig.baseUrl + "/service_terms.html", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("服务条款"));
		}
	}
}
