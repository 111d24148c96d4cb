/*
 * Opens park 10001's info, taps its tariff row, and compares every text on the tariff screen, in
 * order, with the prices and standards the backend gives for that park.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A park's tariff (job 51), from its info. */
@RunWith(RobolectricTestRunner.class)
public class ParkChargeStandardActivityTest {

	@Test
	public void theTariffShowsThePricesAndTheStandards() throws Exception {
		ParkInfoActivity info = ParkInfoActivityTest.openPark("10001");
		// Tapping the tariff section starts the tariff screen, which next waits up to one second
		// for.
		AppDriver.click(info, R.id.inc_charge);
		Activity tariff = AppDriver.next(info, 1000);
		assertEquals("ParkChargeStandardActivity: [返回] [收费标准] [¥4/小时] [优惠价] [¥10/晚] [过夜价] [¥40/天] [最高价]"
				+ " [全天] [5元/小时] [首小时5元，之后每小时5元，每日最高40元]", AppDriver.screen(tariff));
	}
}
