/*
 * Waiting screen for a pending parking demand. It plays the shake sound, runs a ShakeController
 * and reacts to push messages that arrive through onNewIntent. The demand id held by
 * LocationProvider is shared state: pushes are acted on only while it is non-null, back presses
 * cancel through the controller while it is set, and finish clears it. A matching
 * ParkingStatusPush updates the shown status. A matching OrderDownMessage leads to
 * ShakeSuccessActivity, and any RefreshPush leads to ShakeTimeoutActivity; in both cases the
 * controller is stopped and this screen finishes.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.helper.ShakeController;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.component.ShakeSoundPlayer;
import com.lorrivan.qcw.siji.data.model.Order;
import com.lorrivan.qcw.siji.data.store.LocationProvider;
import com.lorrivan.qcw.siji.receiver.PushMessage;
import com.lorrivan.qcw.siji.receiver.message.OrderDownMessage;
import com.lorrivan.qcw.siji.receiver.message.ParkingStatusPush;
import com.lorrivan.qcw.siji.receiver.message.RefreshPush;
import com.lorrivan.qcw.siji.util.IntentExtras;

public class ShakeActivity extends BaseActivity {

	private TitleBar titleBar;
	private ShakeController shakeController;
	private ShakeSoundPlayer soundPlayer;
	TextView waitingText;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, ShakeActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. The push extra
	 * is read only in onNewIntent, not in onCreate.
	 */
	public static void startWithPush(Context context, PushMessage push) {
		Intent intent = new Intent();
		intent.setClass(context, ShakeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	
		intent.putExtra("push", push);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);

		shakeController = new ShakeController(this);
		shakeController.setListener(new ShakeStateListener(this));

		soundPlayer = new ShakeSoundPlayer(this);
		soundPlayer.setSounds(new int[] { R.raw.shake });
		soundPlayer.start();

		titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.shake);

		waitingText = (TextView) findViewById(R.id.tv_waiting);

		shakeController.start();
	}
	
	@Override
	public void finish() {
		// Clearing the demand id means later pushes no longer match, and onBackPressed falls
		// through to the default behaviour.
		LocationProvider.getInstance(this).setDemandId(null);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// While a demand is pending, back cancels it through the controller instead of closing the
		// screen.
		if (LocationProvider.getInstance(this).getDemandId() != null) {
			shakeController.cancel();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPlayer.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		soundPlayer.pause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent below return this push rather than the intent that first
		// started the activity.
		setIntent(intent);
		
		Object extra = IntentExtras.get(getIntent(), "push");
		if (extra != null) {
		    Long demandId = LocationProvider.getInstance(this).getDemandId();
		    if (demandId != null){
    			if (extra instanceof ParkingStatusPush) {
    				ParkingStatusPush push = (ParkingStatusPush) extra;
    				// The ids are compared as primitive long values, because comparing two Long
    				// objects with == would compare references.
    				if(push.demandId.longValue() == demandId.longValue()){
    					shakeController.showStatus(push.status.intValue());
    				}
    			} else if (extra instanceof OrderDownMessage) {
    				OrderDownMessage push = (OrderDownMessage) extra;
    				if(push.demandId.longValue() == demandId.longValue()){
	    				shakeController.stop();
	    				ShakeSuccessActivity.start(this, new Order(push));
	    				finish();
    				}
    			} else if (extra instanceof RefreshPush) {
    			    shakeController.stop();
                    ShakeTimeoutActivity.start(this, LocationProvider.getInstance(this).getDemandId().longValue());
                    finish();
    			}
		    }
		}
	}
}
