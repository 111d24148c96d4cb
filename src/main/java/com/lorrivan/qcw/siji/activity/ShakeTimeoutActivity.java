/*
 * Shown after shaking timed out for a demand. It loads the parks linked to the demand id passed in
 * the intent and lists them; tapping a park opens ParkInfoActivity. A ShakeDetector with a
 * ShakeAgainListener listens for another shake. It is paused in onPause and resumed in onResume
 * only when LocationProvider reports that a refresh is needed.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvono.fk.widget.LayoutListView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.ShakeTimeoutAdapter;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.common.listener.ItemActionListener;
import com.lorrivan.qcw.siji.sensor.ShakeDetector;
import com.lorrivan.qcw.siji.data.model.ParkInfo;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.net.api.ParkApi;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

public class ShakeTimeoutActivity extends BaseActivity implements ItemActionListener {

	private TitleBar titleBar;
	private long demandId;
	private ShakeDetector shakeDetector;

	TextView messageText;
	LayoutListView listView;
	ShakeTimeoutAdapter adapter;

	public static void start(Activity activity, long demandId) {
		Intent intent = new Intent(activity, ShakeTimeoutActivity.class);
		// The key "demand_id" must match the key read back in onCreate.
		IntentExtras.put(intent, "demand_id", Long.valueOf(demandId));
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_timeout);

		// Casting to Long and assigning to a long field unboxes the value, so a missing extra
		// throws NullPointerException.
		demandId = (Long) IntentExtras.get(this, "demand_id");

		shakeDetector = new ShakeDetector(this);
		// init runs before the listener is attached.
		shakeDetector.init();

		shakeDetector.setListener(new ShakeAgainListener(this));

		titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.shake_park);

		messageText = (TextView) findViewById(R.id.tv_message);

		listView = (LayoutListView) findViewById(R.id.listView);
		adapter = new ShakeTimeoutAdapter(this);
		adapter.setItemClickListener(this);
		LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.loading);
		// The loading dialog is handed to ParkLoadCallback together with this activity, and the
		// request is issued for the stored demandId.
		ParkLoadCallback loadCallback = new ParkLoadCallback(this, loadingDialog);
		ParkApi parkApi = new ParkApi(this);
		parkApi.loadDemandParks(this, demandId, loadCallback);
	}

	@Override
	public void onItemClick(View v, int position) {
		// The position indexes the adapter's own list, and each item is expected to be a ParkInfo.
		ParkInfo item = (ParkInfo) adapter.getItems().get(position);
		ParkInfoActivity.start(this, item.parkId, item.demandId.longValue());
	}

	@Override
	protected void onPause() {
		super.onPause();
		shakeDetector.pause();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the detector listens only while needsRefresh
        // is true. Otherwise it stays paused from the last onPause.
        if (LocationProvider.getInstance(this).needsRefresh()){
        	shakeDetector.resume();
        } 
    }
}
