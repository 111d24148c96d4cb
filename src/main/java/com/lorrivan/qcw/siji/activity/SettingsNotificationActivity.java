/*
 * Shows a one-row list whose toggle mirrors the stored notification-enabled flag and writes
 * changes back to it. onCreate seeds the single NotificationItem from DataManager and registers
 * this activity as the adapter's click listener. onItemClick then reads the clicked toggle's
 * state, saves it through DataManager and applies it to the toggle again.
 */
package com.lorrivan.qcw.siji.activity;

import android.os.Bundle;
import android.view.View;

import cn.melvono.fk.widget.LayoutListView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.NotificationItem;
import com.lorrivan.qcw.siji.activity.adapter.NotificationListAdapter;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.common.listener.ItemActionListener;
import com.lorrivan.qcw.siji.data.store.DataManager;
import com.lorrivan.qcw.siji.widget.ToggleImage;

import java.util.ArrayList;
import java.util.List;

public class SettingsNotificationActivity extends BaseActivity implements ItemActionListener {

	private TitleBar titleBar;
	private LayoutListView listView;
	private NotificationListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_notification);

		titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.settings_notification);

		listView = (LayoutListView) findViewById(R.id.listView);
		adapter = new NotificationListAdapter(this);
		adapter.setItemClickListener(this);

		List<NotificationItem> items = new ArrayList<NotificationItem>();
		// The list always holds exactly one row, built from the flag's current stored value.
		items.add(new NotificationItem(DataManager.getInstance(this).isNotificationEnabled()));
        adapter.setItems(items);

		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(View v, int position) {
		// The clicked view is cast to ToggleImage, so the adapter must pass the toggle itself.
		// Position is not used because there is only one row.
		ToggleImage toggle = (ToggleImage) v;
		boolean enabled = toggle.isChecked();
		DataManager.getInstance(this).setNotificationEnabled(enabled);
		toggle.setChecked(enabled);
	}
}
