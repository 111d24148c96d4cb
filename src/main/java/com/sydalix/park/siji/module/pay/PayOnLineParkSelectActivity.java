/*
 * Coupon picker for online payment. It rebuilds items from the serialized ticket list in the
 * intent, sorts them by end date, and returns the tapped row's position in extra "index", or -1
 * from the no-coupon button. The caller passes its current choice in the same extra so the adapter
 * can mark that row. Because only a position comes back, the caller must index into a list sorted
 * the same way.
 */
package com.sydalix.park.siji.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.module.main.TicketListAdapter.TicketItem;
import com.sydalix.park.siji.net.QueryTicketListRes;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 在线支付时选择停车券,返回所选券在(按过期时间排序的)券列表中的位置 "index",不使用时为 -1
 */
public class PayOnLineParkSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String EXTRA_TICKETS = "tickets";
	private static final String EXTRA_INDEX = "index";

	/**
	 * Filled once in onCreate and read by the adapter, so its order defines what a returned index
	 * means.
	 */
	private List<TicketItem> ticketItems = new ArrayList<TicketItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payonline_ticket_list);

		HeaderBar.create(this).setTitle("选择停车券");

		QueryTicketListRes ticketList = (QueryTicketListRes) getIntent().getSerializableExtra(EXTRA_TICKETS);
		// -1 when the caller passes nothing, meaning no coupon is preselected.
		int selectedIndex = getIntent().getIntExtra(EXTRA_INDEX, -1);
		// A missing ticket extra leaves the list empty, so no rows are shown and only the
		// no-coupon button can return a result.
		if (ticketList != null) {
			for (int i = 0; i < ticketList.rows.size(); i++) {
				ticketItems.add(new TicketItem(ticketList.rows.get(i)));
			}
		}
		// 与支付页相同的排序(过期时间早的在前),保证位置一致
		Collections.sort(ticketItems, new Comparator<TicketItem>() {
			@Override
			public int compare(TicketItem lhs, TicketItem rhs) {
				// Sorts by ascending end date. Collections.sort is stable, so coupons ending at
				// the same moment keep their server order: end dates 5, 3, 5 sort to 3, 5, 5, with
				// the two 5s in their original order.
				if (lhs.endDate.getTime() != rhs.endDate.getTime())
					return lhs.endDate.getTime() > rhs.endDate.getTime() ? 1 : -1;
				return 0;
			}
		});

		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new TicketPayAdapter(this, ticketItems, selectedIndex));
		listView.setOnItemClickListener(this);

		findViewById(R.id.tv_no_use_coupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnIndex(-1);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight onto ticketItems because no header views are added to this
		// list.
		returnIndex(position);
	}

	private void returnIndex(int index) {
		Intent data = new Intent();
		data.putExtra(EXTRA_INDEX, index);
		// RESULT_OK is set both for a coupon and for -1, so the caller tells them apart only by
		// the index.
		setResult(RESULT_OK, data);
		finish();
	}

	public static Intent newIntent(Activity activity, QueryTicketListRes ticketList, int selectedIndex) {
		Intent intent = new Intent(activity, PayOnLineParkSelectActivity.class);
		intent.putExtra(EXTRA_TICKETS, ticketList);
		intent.putExtra(EXTRA_INDEX, selectedIndex);
		return intent;
	}
}
