package com.sydalix.park.siji.module.test;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The card animation sandbox (TestActivity, started by its intent): a tapped card opens the stack at it. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void aTappedCardOpensTheStack() throws Exception {
		Activity home = AppDriver.login("13800150021");
		Activity screen = AppDriver.start(new Intent(home, TestActivity.class));
		ViewGroup cards = (ViewGroup) screen.findViewById(R.id.cardView);
		assertEquals(4, cards.getChildCount());
		// Card n sits n spacings down, as card 3 at 3 × spacing shows.
		int spacing = cards.getChildAt(1).getPaddingTop();
		assertTrue(spacing > 0);
		assertEquals(3 * spacing, cards.getChildAt(3).getPaddingTop());
		assertEquals("[1]", AppDriver.texts(cards.getChildAt(1).findViewById(R.id.tv_ticket_money)));

		cards.getChildAt(1).findViewById(R.id.rel_card).performClick();
		// The title's animation ends with the open animation, so the positions are read only after
		// it.
		AppDriver.waitFor(() -> screen.findViewById(R.id.frame_title1).getAnimation() == null ? true : null, 5000);
		// the cards up to the tapped one go to the top, the next just below the screen's end, the rest past it
		assertEquals(0, cards.getChildAt(0).getPaddingTop());
		assertEquals(0, cards.getChildAt(1).getPaddingTop());
		int below = cards.getChildAt(2).getPaddingTop();
		assertEquals(below + spacing, cards.getChildAt(3).getPaddingTop());
		// The card after the tapped one moves further down than any closed card sat.
		assertTrue(below > 3 * spacing);
		// Pull-to-refresh is off while the stack is open.
		assertEquals(PullToRefreshBase.Mode.DISABLED, ((PtrScrollView) screen.findViewById(R.id.scrollView)).getMode());
	}
}
