package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide pages, started by their intent (job 47): four pages, the last one enters the home map. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void theLastPageEntersTheMap() throws Exception {
		AppDriver.open();
		Activity guide = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// Only the last page takes clicks; the first page has no listener.
		assertFalse(pager.getChildAt(0).hasOnClickListeners());

		pager.setCurrentItem(3);
		// Pages are laid out after setCurrentItem, so this waits until a child with a click
		// listener appears.
		View last = AppDriver.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).hasOnClickListeners()) {
					return pager.getChildAt(i);
				}
			}
			return null;
		}, 1000);
		last.performClick();
		assertTrue(AppDriver.next(guide, 1000) instanceof HomeMapActivity);
		assertTrue(guide.isFinishing());
	}

	/** Settled on the last page, a drag back stays in the guide; a drag past it enters the map once. */
	@Test
	public void aDragPastTheLastPageEntersTheMapOnceAndADragBackStays() throws Exception {
		AppDriver.open();
		Activity guide = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// A positive offset drags toward earlier pages: the guide has to stay open and start
		// nothing.
		dragFromTheLastPage(pager, 40);
		assertFalse(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());

		// A negative offset drags past the last page, and exactly one map start follows.
		dragFromTheLastPage(pager, -40);
		assertEquals(HomeMapActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	/** Settles on the last page, then drags by {@code by} pixels a step, two steps, as a finger would. */
	private static void dragFromTheLastPage(ViewPager pager, float by) {
		pager.setCurrentItem(3);
		// Waits until the pager has scrolled fully onto the page at index 3.
		AppDriver.waitFor(() -> pager.getScrollX() == 3 * pager.getWidth() ? true : null, 1000);
		AppDriver.waitFor(() -> null, 200);
		pager.beginFakeDrag();
		// Two steps of the same offset, 80 px in all for 40, move like a finger rather than one
		// jump.
		pager.fakeDragBy(by);
		pager.fakeDragBy(by);
		pager.endFakeDrag();
		AppDriver.waitFor(() -> null, 200);
	}
}
