/*
 * Opens the location-tag picker from a park's info screen, or directly by intent with a given tag
 * list, and checks the tags it lays out in its grid. Submitting stays disabled until a tag is
 * checked. After submitting, the info screen must show the chosen tag with a count.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.sydalix.park.siji.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Choosing a park's location tags (job 52): the park shows them after. */
@RunWith(RobolectricTestRunner.class)
public class ParkTagAddActivityTest {

	@Test
	public void theChosenTagShowsOnThePark() throws Exception {
		ParkInfoActivity info = ParkInfoActivityTest.openPark("10002");
		AppDriver.click(info, R.id.inc_tag);
		ParkTagAddActivity add = (ParkTagAddActivity) AppDriver.next(info, 1000);
		// The regex strips everything up to and including the title, leaving the six tags in order
		// followed by the submit button.
		assertEquals("[地下停车场] [地面停车场] [商场] [写字楼] [医院] [地铁站] [提交]",
				AppDriver.texts(add.findViewById(android.R.id.content)).replaceAll(".*\\[添加位置标签\\] ", ""));
		View submit = add.findViewById(R.id.btn_submit);
		assertFalse(submit.isEnabled());
		// The grid's first child is its first row, and that row's third box is 商场, matching the
		// order asserted above.
		CheckBox mall = (CheckBox) ((android.view.ViewGroup) ((android.view.ViewGroup) add.findViewById(R.id.gridView)).getChildAt(0)).getChildAt(2);
		mall.performClick();
		assertTrue(submit.isEnabled());
		AppDriver.click(add, R.id.btn_submit);
		// back hands the picker's result to the info screen, whose tag grid is then polled until
		// it holds exactly one item.
		AppDriver.back(add, info, 5000);

		GridView tags = (GridView) info.findViewById(R.id.gv_tag);
		assertEquals("商场(1)", AppDriver.waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 1
				? (String) tags.getAdapter().getItem(0) : null, 5000));
	}

	/** Tags that don't fill the last row of three: that row shows too. */
	@Test
	public void aPartlyFilledRowOfTagsShows() throws Exception {
		AppDriver.open();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkTagAddActivity.class);
		IntentExtras.put(intent, "park_id", 10002L);
		// Four tags in rows of three leave a lone tag in the second row, and the assertion checks
		// that it is shown.
		IntentExtras.put(intent, "tag_list", new ArrayList<String>(Arrays.asList("商场", "写字楼", "医院", "地铁站")));
		Activity add = AppDriver.start(intent);
		assertEquals("[商场] [写字楼] [医院] [地铁站]", AppDriver.texts(add.findViewById(R.id.gridView)));
	}
}
