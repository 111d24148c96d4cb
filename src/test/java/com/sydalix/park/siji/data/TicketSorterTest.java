/*
 * Checks, under Robolectric, how TicketSorter.sortTickets folds and orders the items of the home
 * card stack: a helper builds one TicketItem per backend row, and the test feeds three rows in and
 * inspects the two items that come out.
 */
package com.sydalix.park.siji.data;

import com.sydalix.park.siji.module.main.TicketListAdapter.TicketItem;
import com.sydalix.park.siji.net.QueryTicketListRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the home screen's card stack rests on. */
@RunWith(RobolectricTestRunner.class)
public class TicketSorterTest {

	/**
	 * Every row gets one park and an expiry one day ahead (86400000 ms), so only the record id,
	 * the coupon id and the universal flag differ between items.
	 */
	private static TicketItem ticket(long recordId, long couponId, boolean common) {
		QueryTicketListRes.Rows row = new QueryTicketListRes.Rows();
		row.recordId = recordId;
		row.couponId = couponId;
		row.expireDate = new Date(System.currentTimeMillis() + 86400000L);
		row.isCommonCoupon = common;
		row.parkList.add(new QueryTicketListRes.Rows.ParkList());
		return new TicketItem(row);
	}

	@Test
	public void copiesOfOneCouponMergeAndHigherKindsComeFirstEvenBeforeVisitedParksAreKnown() {
		List<TicketItem> items = new ArrayList<TicketItem>();
		items.add(ticket(7, 71, false));
		items.add(ticket(8, 81, true));
		// Record 7 comes twice with coupon ids 71 and 72, and comes out as one item with
		// ticketCount 2, so copies merge by recordId, not couponId.
		items.add(ticket(7, 72, false));
		List<TicketItem> sorted = TicketSorter.sortTickets(items); // no visited parks cached yet (first run)
		assertEquals(2, sorted.size());
		assertEquals(8, sorted.get(0).recordId); // a universal coupon (kind 4) before a plain one (kind 1)
		assertEquals(7, sorted.get(1).recordId);
		assertEquals(2, sorted.get(1).ticketCount);
	}
}
