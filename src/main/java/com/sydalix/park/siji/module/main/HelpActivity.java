/*
 * Shows the help layout as an overlay that closes on the first touch of rel_help; returning true
 * consumes the touch so it goes no further.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.sydalix.park.siji.base.BaseActivity;
import com.lorrivan.qcw.siji.R;

public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_help);
		findViewById(R.id.rel_help).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				finish();
				return true;
			}
		});
	}

	/**
	 * Builds an Intent with no extras for starting this screen.
	 */
	public static Intent newIntent(Activity activity){
		return new Intent(activity,HelpActivity.class);
	}
}
